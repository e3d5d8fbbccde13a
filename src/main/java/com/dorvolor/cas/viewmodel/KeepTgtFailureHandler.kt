/*
 * Builds an (Int, String) callback that ignores the response text and, only for a non-success
 * code, launches a coroutine setting the error state.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.utils.SimpleRequestUtils
import kotlinx.coroutines.launch

internal fun keepTgtFailureHandler(model: LoginViewModel): (Int, String) -> Unit {
    return { code, _ ->
        if (!SimpleRequestUtils.isSuccessByCode(code)) {
            model.viewModelScope.launch { keepTgtErrorState(model) }
        }
    }
}
