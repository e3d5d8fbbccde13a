/*
 * Saves the access token from the user bean and emits it as GetIamTokenSuccess. It then resets the
 * state to Default, all inside one coroutine.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.IamUserBean
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

class IamUserHandler(private val model: LoginViewModel) :
    (IamUserBean?) -> Unit {
    override fun invoke(bean: IamUserBean?) {
        model.viewModelScope.launch {
            // A null bean or a null token is stored and emitted as an empty string.
            SPUtils.getInstance().put("token", bean?.access_token ?: "")
            model.pUiAction.emit(LoginAction.GetIamTokenSuccess(bean?.access_token ?: ""))
            model.pState.value = BaseViewState.Default
        }
    }
}
