/*
 * Success callback for sending a second message. It launches in the login view model's scope
 * because emit suspends, emits SentSecondMessageSuccess, then resets state to Default.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

class SentSecondWxCallback(private val viewModel: LoginViewModel) : (String?) -> Unit {
    override fun invoke(message: String?) {
        viewModel.viewModelScope.launch {
            viewModel.pUiAction.emit(LoginAction.SentSecondMessageSuccess)
            viewModel.pState.value = BaseViewState.Default
        }
    }
}
