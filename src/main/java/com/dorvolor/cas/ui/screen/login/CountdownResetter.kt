package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * Countdown resetter for the login screen
 */
internal class CountdownResetter(
    private val countdownSeconds: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Sets the same 0 that the disposer writes when clearing the countdown.
        countdownSeconds.value = 0
    }
}
