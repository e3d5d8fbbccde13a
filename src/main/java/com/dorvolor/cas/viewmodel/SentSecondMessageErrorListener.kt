/*
 * An error callback for sending the second message that puts the message into a LoadError view
 * state directly.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal class SentSecondMessageErrorListener(private val viewModel: LoginViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.pState.value = BaseViewState.LoadError(message)
    }
}
