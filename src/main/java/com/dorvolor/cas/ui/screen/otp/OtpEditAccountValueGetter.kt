/*
 * Function object that returns the account text current at each call.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.MutableState

class OtpEditAccountValueGetter(private val accountState: MutableState<String>) : () -> String {
    override fun invoke(): String = accountState.value
}
