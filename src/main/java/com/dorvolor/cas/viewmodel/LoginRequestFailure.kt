/*
 * Returns a no-argument callback launching loginRequestFailureState in the model's viewModelScope.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun loginRequestFailure(model: LoginViewModel): () -> Unit {
    return { model.viewModelScope.launch { loginRequestFailureState(model) } }
}
