/*
 * A success callback for the second-check message that, in the view model's scope, emits
 * SentSecondMessageCheckSuccess and then sets the view state back to Default.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import kotlinx.coroutines.launch

internal class SecondCheckMessageListener(private val viewModel: LoginViewModel) : (String?) -> Unit {
    override fun invoke(message: String?) {
        viewModel.viewModelScope.launch {
            viewModel.pUiAction.emit(LoginAction.SentSecondMessageCheckSuccess)
            viewModel.pState.value = BaseViewState.Default
        }
    }
}
