/*
 * Handles the (code, response string) result of the QY WeChat sample login. On a success code it
 * parses the response into a TgtBean, launches emitQyWeChatLoginSuccess, and saves the user id,
 * phone, employee code, pinyin name and current time through SPUtils. On any other code it shows
 * the raw response in a long toast and launches qyWeChatLoginFailureState.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.bean.TgtBean
import kotlinx.coroutines.launch

internal class LoginSampleByQYWeChatResultListener(private val viewModel: LoginViewModel) : (Int, String) -> Unit {
    override fun invoke(code: Int, resStr: String) {
        if (SimpleRequestUtils.isSuccessByCode(code)) {
            val bean: TgtBean? = GsonUtils.fromJson(resStr, TgtBean::class.java)
            // The launch lets this plain callback call a suspend function, and the bean is passed
            // on even when it is null.
            viewModel.viewModelScope.launch { emitQyWeChatLoginSuccess(viewModel, bean) }
            // Only the first element of each list is stored; a null bean, a null field or an empty
            // list stores an empty string.
            SPUtils.getInstance().put("iamUserId", bean?.userAutoId?.firstOrNull() ?: "")
            SPUtils.getInstance().put("iamUserTelphone", bean?.telphone?.firstOrNull() ?: "")
            SPUtils.getInstance().put("employeeCode", bean?.employeeCode?.firstOrNull() ?: "")
            SPUtils.getInstance().put("namePinyin", bean?.namePinyin?.firstOrNull() ?: "")
            SPUtils.getInstance().put("loginTime", System.currentTimeMillis())
        } else {
            ToastUtils.showLong(resStr)
            viewModel.viewModelScope.launch { qyWeChatLoginFailureState(viewModel) }
        }
    }
}
