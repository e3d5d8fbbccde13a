package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * Returns code.value at call time, not when constructed.
 */
class CodeGetter(private val code: MutableState<String>) : () -> String {
    override fun invoke() = code.value
}
