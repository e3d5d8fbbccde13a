/*
 * Sets the shared view state back to Default without emitting any UI action.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal fun resetViewState(viewModel: LoginViewModel) {
    viewModel.pState.value = BaseViewState.Default
}
