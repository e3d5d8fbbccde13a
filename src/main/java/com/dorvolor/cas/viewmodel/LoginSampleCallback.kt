/*
 * Builds the response callback for a login request. On a success code it parses the body into
 * TgtBean, emits LoginSuccess, saves user details and a login timestamp through SPUtils, and
 * resets the view state. On any other code it shows the response text as a toast and sets the
 * error state.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.bean.TgtBean
import kotlinx.coroutines.launch

internal fun loginSampleCallback(model: LoginViewModel, map: Map<String, String>): (Int, String) -> Unit {
    return { code, resStr ->
        if (SimpleRequestUtils.isSuccessByCode(code)) {
            val bean = GsonUtils.fromJson(resStr, TgtBean::class.java)
            // The emission runs in a launched coroutine, so it may happen after the preference
            // writes below.
            model.viewModelScope.launch { emitLoginSuccess(model, bean, map) }

            // Store the first value of each user attribute list, or "" when absent
            SPUtils.getInstance().put("iamUserId", bean?.userAutoId?.firstOrNull() ?: "")
            SPUtils.getInstance().put("iamUserTelphone", bean?.telphone?.firstOrNull() ?: "")
            SPUtils.getInstance().put("employeeCode", bean?.employeeCode?.firstOrNull() ?: "")
            SPUtils.getInstance().put("namePinyin", bean?.namePinyin?.firstOrNull() ?: "")
            SPUtils.getInstance().put("mailBox", bean?.mailBox?.firstOrNull() ?: "")
            SPUtils.getInstance().put("loginTime", System.currentTimeMillis())

            // Default is assigned directly on the calling thread, not inside a launched coroutine.
            model.pState.value = BaseViewState.Default
        } else {
            ToastUtils.showLong(resStr)
            model.viewModelScope.launch { loginFailureState(model) }
        }
    }
}
