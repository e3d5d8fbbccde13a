/*
 * An error callback that puts the given message into a LoadError view state without launching a
 * coroutine.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal class SecondCheckMessageErrorListener(private val viewModel: LoginViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.pState.value = BaseViewState.LoadError(message)
    }
}
