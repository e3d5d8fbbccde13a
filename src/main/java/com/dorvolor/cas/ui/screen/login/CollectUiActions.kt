/*
 * Drives the login verification chain by reacting to each action the view model emits. A send
 * success records the time for the chosen channel and resets the countdown to 60 seconds. A check
 * success requests a ticket, the ticket requests an IAM token, and the token triggers navigation.
 * The function suspends while collecting, so it must run in a coroutine.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.ui.screen.device.CommonDeviceActivity
import com.dorvolor.cas.viewmodel.LoginViewModel

internal suspend fun collectUiActions(
    viewModel: LoginViewModel,
    selectMap: HashMap<Int, String>,
    ruleCode: String?,
    selectIndex: MutableState<Int>,
    countdownSeconds: MutableState<Int>
) {
    viewModel.uiAction.collect {
        when (it) {

            is LoginAction.SentSecondMessageSuccess -> {
                // 记录该渠道本次发送的时间
                SPUtils.getInstance()
                    .put(selectMap[selectIndex.value] ?: "", System.currentTimeMillis())
                countdownSeconds.value = 60
            }

            // 发送第二条消息校验通过, 获取验证票
            is LoginAction.SentSecondMessageCheckSuccess -> {
                viewModel.getTicket()
            }

            // 获取到验证票, 向认证中心申请凭证
            is LoginAction.GetTicketSuccess -> {
                viewModel.getIamToken(it.ticket)
            }

            // 获得认证中心凭证, 跳转到首页或设备页
            is LoginAction.GetIamTokenSuccess -> {
                // Any ruleCode other than "Device", including null, goes to the main screen.
                if (ruleCode != "Device") {
                    BaseUtils.goToMainActivity()
                } else {
                    ActivityUtils.startActivity(CommonDeviceActivity::class.java)
                }
            }

            else -> {}
        }
    }
}
