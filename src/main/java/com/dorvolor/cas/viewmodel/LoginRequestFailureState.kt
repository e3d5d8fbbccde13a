package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun loginRequestFailureState(model: LoginViewModel) {
    // A request that fails to go through leaves pState in the same empty-message load error as a
    // refused login.
    model.pState.value = BaseViewState.LoadError("")
}
