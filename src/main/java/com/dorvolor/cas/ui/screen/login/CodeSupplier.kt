/*
 * Callable that reads the state's current value on each call, not a snapshot.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

class CodeSupplier(private val code: MutableState<String>) : () -> String {
    override fun invoke() = code.value
}
