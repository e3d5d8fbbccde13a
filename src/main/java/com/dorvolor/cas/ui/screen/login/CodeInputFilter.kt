package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

private class CodeInputFilter(private val patternCode: Regex, private val code: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        // Empty text is always accepted so the field can be cleared; non-matching input is
        // dropped.
        if (p1.isEmpty() || patternCode.matches(p1)) {
            code.value = p1
        }
    }
}
