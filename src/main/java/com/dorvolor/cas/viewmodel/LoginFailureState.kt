/*
 * Sets pState to LoadError(""); loginSampleCallback uses it for failed codes.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun loginFailureState(model: LoginViewModel) {
    model.pState.value = BaseViewState.LoadError("")
}
