/*
 * A no-argument callback that launches in the view model's scope and sets the view state to
 * LoadError with an empty message.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.state.BaseViewState
import kotlinx.coroutines.launch

internal class LoginSampleByQYWeChatFailureListener(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            viewModel.pState.value = BaseViewState.LoadError("")
        }
    }
}
