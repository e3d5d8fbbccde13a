/*
 * Writes typed phone input to shared state only when it is empty or patternNum matches the whole
 * string, and otherwise the old value stays.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * Phone input filter for the login screen
 */
internal class PhoneInputFilter(
    private val patternNum: Regex,
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(input: String) {
        if (input.isEmpty() || patternNum.matches(input)) {
            phone.value = input
        }
    }
}
