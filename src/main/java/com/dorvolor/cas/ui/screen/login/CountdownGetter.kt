/*
 * Returns the countdown seconds, read from shared state on each call.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

internal class CountdownGetter(private val countdownSeconds: MutableState<Int>) : () -> Int {
    override fun invoke(): Int = countdownSeconds.value
}
