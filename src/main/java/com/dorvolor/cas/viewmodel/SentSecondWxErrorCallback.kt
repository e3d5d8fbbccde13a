/*
 * Error callback that sets the login view model's state to LoadError with the received message.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal class SentSecondWxErrorCallback(private val viewModel: LoginViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.pState.value = BaseViewState.LoadError(message)
    }

}
