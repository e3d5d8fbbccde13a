package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun loginRetryState(model: LoginViewModel) {
    // Retry leaves pState in the same empty-message load error as failure.
    model.pState.value = BaseViewState.LoadError("")
}
