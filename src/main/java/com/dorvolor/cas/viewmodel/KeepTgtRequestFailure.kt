/*
 * Returns a no-argument callback that launches a coroutine in viewModelScope to set the
 * request-failure state.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun keepTgtRequestFailure(model: LoginViewModel): () -> Unit {
    return { model.viewModelScope.launch { keepTgtRequestFailureState(model) } }
}
