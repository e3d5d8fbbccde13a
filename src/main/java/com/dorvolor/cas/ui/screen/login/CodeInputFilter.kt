/*
 * Filters edits to a code field, storing input only when it is empty or fully matches the pattern.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

private class CodeInputFilter(private val patternCode: Regex, private val code: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(input: String) {
        // Empty input passes so the field can be cleared; a rejected edit keeps the old value.
        if (input.isEmpty() || patternCode.matches(input)) {
            code.value = input
        }
    }
}
