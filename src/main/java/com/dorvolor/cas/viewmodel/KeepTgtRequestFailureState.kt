/*
 * Sets pState to LoadError, leaving its message empty.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun keepTgtRequestFailureState(model: LoginViewModel) {
    model.pState.value = BaseViewState.LoadError("")
}
