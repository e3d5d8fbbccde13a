/*
 * Submits a user's mail address to the IAM service after checking its format, and reports the
 * result through a toast and pState. postMail validates the address inside its coroutine and sends
 * the user code saved under "iamUserId". It calls the caller's callback only when isSuccess
 * accepts the response code.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamApi
import kotlinx.coroutines.launch

class SettingViewModel : BaseViewModel() {

    internal val iamService = getService(IamApi::class.java, BaseApi.MAIN_IAM_API)

    fun postMail(mail: String, onSuccessCallBack: () -> Unit) {
        viewModelScope.launch {
            try {
                if (mail.isEmpty() || !RegexUtils.isEmail(mail)) {
                    ToastUtils.showShort("请正确输入邮箱地址")
                } else {
                    pState.value = BaseViewState.IsLoading
                    // iamService is nullable, so when it is null the response is null and the let
                    // block below is skipped.
                    val response = iamService?.postInformationMail(
                        userCode = SPUtils.getInstance().getString("iamUserId"),
                        mail = mail
                    )
                    response?.let {
                        // The server message is shown whether or not the code counts as success.
                        ToastUtils.showLong(it.message)
                        if(isSuccess(it.code)){
                            // On success the callback runs first, and only then does pState return
                            // to Default.
                            viewModelScope.launch {
                                onSuccessCallBack()
                                pState.value = BaseViewState.Default
                            }
                        } else {
                            pState.value = BaseViewState.LoadError("")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown by the request is handed to HttpErrorDeal, and the view is
                // set to LoadError.
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }
}
