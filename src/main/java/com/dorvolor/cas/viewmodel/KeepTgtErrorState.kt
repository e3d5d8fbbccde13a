/*
 * Sets pState to LoadError carrying an empty message string.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun keepTgtErrorState(model: LoginViewModel) {
    model.pState.value = BaseViewState.LoadError("")
}
