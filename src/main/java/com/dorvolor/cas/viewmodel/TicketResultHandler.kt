/*
 * Routes a ticket request's result code to one of four outcomes. Success emits GetTicketSuccess
 * with the response, url, type and system. No-permission reports an error and opens a block page.
 * Need-login clears stored credentials and returns to login. Any other code toasts the response
 * and reports an error.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TicketResultHandler(
    private val model: LoginViewModel,
    private val url: String,
    private val type: String,
    private val obj: AuthSystem?,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, resStr: String) {
        if (SimpleRequestUtils.isSuccessByCode(code)) {
            model.viewModelScope.launch {
                model.pUiAction.emit(
                    LoginAction.GetTicketSuccess(
                        resStr,
                        url,
                        type,
                        obj
                    )
                )
            }
        } else if (SimpleRequestUtils.isNoPermission(code)) {
            // The error state and action go in their own coroutine, so the page opening below does
            // not wait on the emit.
            model.viewModelScope.launch {
                model.pState.value = BaseViewState.LoadError("")
                model.pUiAction.emit(LoginAction.GetTicketError(type))
            }
            model.viewModelScope.launch {
                // The short pause lets the error coroutine above start before the web page opens.
                delay(10L)
                // Pick the block page matching the reason given in the response
                val title = when {
                    // The device check runs first, so a response matching both keywords gives
                    // black_sn_list.
                    resStr.indexOf("设备") > -1 -> "black_sn_list"
                    resStr.indexOf("用户") > -1 -> "user_block_rule"
                    else -> "other"
                }
                MyUitls.goToWebActivity("${BaseApi.MAIN_API}/405?type=$title")
            }
        } else if (SimpleRequestUtils.isNeedLoginByCode(code)) {
            // The token and tgt entries are both removed before the user is sent to login.
            SPUtils.getInstance().remove("token")
            SPUtils.getInstance().remove("tgt")
            ToastUtils.showShort("获取Ticket失败，请重新登录")
            model.viewModelScope.launch {
                BaseUtils.goToLoginActivity()
            }
        } else {
            ToastUtils.showLong("获取Ticket失败，$resStr")
            model.viewModelScope.launch {
                model.pState.value = BaseViewState.LoadError("")
                model.pUiAction.emit(LoginAction.GetTicketError(type))
            }
        }
        // Runs on every path, right after the chosen branch has started its coroutines.
        model.pState.value = BaseViewState.Default
    }
}
