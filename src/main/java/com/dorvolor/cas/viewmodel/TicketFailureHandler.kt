/*
 * Marks a failed ticket request as LoadError with empty text. It then emits GetTicketError
 * carrying this handler's type.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

class TicketFailureHandler(private val model: LoginViewModel, private val type: String) :
    () -> Unit {
    override fun invoke() {
        model.viewModelScope.launch {
            model.pState.value = BaseViewState.LoadError("")
            model.pUiAction.emit(LoginAction.GetTicketError(type))
        }
    }
}
