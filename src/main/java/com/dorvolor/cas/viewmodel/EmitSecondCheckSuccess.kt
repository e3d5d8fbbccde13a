/*
 * Emits SecondCheckSuccess flagged false with an empty rule code and log id, then resets the view
 * state to Default.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction

internal suspend fun emitSecondCheckSuccess(viewModel: LoginViewModel) {
    viewModel.pUiAction.emit(LoginAction.SecondCheckSuccess(false, "", ""))
    viewModel.pState.value = BaseViewState.Default
}
