package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * Returns the latest code state each time it is called.
 * It reads code.value at call time, not when constructed.
 */
internal class CodeGetter(private val code: MutableState<String>) : () -> String {
    override fun invoke(): String = code.value
}
