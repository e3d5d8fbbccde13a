/*
 * Sets pState to LoadError with an empty message string.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

internal suspend fun qyWeChatLoginFailureState(model: LoginViewModel) {
    model.pState.value = BaseViewState.LoadError("")
}
