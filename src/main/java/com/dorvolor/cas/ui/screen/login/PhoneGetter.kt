/*
 * Returns the phone value from shared state, read fresh on each call.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * State getter for phone
 */
internal class PhoneGetter(private val phone: MutableState<String>) : () -> String {
    override fun invoke(): String = phone.value
}
