/*
 * A success callback for sending the second message that, in the view model's scope, emits
 * SentSecondMessageSuccess and then sets the view state back to Default.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

internal class SentSecondMessageListener(private val viewModel: LoginViewModel) : (String?) -> Unit {
    override fun invoke(message: String?) {
        viewModel.viewModelScope.launch {
            viewModel.pUiAction.emit(LoginAction.SentSecondMessageSuccess)
            viewModel.pState.value = BaseViewState.Default
        }
    }
}
