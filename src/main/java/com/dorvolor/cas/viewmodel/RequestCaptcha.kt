/*
 * Asks the service for a captcha for a phone number, shows the server message, and moves pState to
 * IsLoading, then to Default or LoadError, emitting a success action for the UI.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

internal suspend fun LoginViewModel.requestCaptcha(phone:String?){
    try {
        if (phone.isNullOrEmpty()) {
            ToastUtils.showShort("请输入手机号")
            // Empty input returns before pState is set to loading.
            return
        }
        pState.value = BaseViewState.IsLoading
        //请求服务器
        val responseBean = service?.getCaptcha(phone) ?:kotlin.run {
            // With no service the function returns here and pState stays IsLoading.
            return
        }
        //请求结果
        ToastUtils.showLong(responseBean.message)
        if (isSuccess(responseBean.code)) {
            // Emitting runs in a new coroutine, so pState returns to Default only after the action
            // is emitted.
            viewModelScope.launch {
                pUiAction.emit(LoginAction.GetCaptchaSuccess)
                pState.value = BaseViewState.Default
            }
        } else {
            pState.value = BaseViewState.LoadError("")
        }
    } catch (e: java.lang.Exception) {
        HttpErrorDeal.dealHttpError(e)
        pState.value = BaseViewState.LoadError("")
    }
}
