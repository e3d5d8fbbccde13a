/*
 * Serves as a DisposableEffect body that zeroes the countdown when the effect starts.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/**
 * Countdown disposer for the login screen
 */
internal class CountdownDisposer(
    private val countdownSeconds: MutableState<Int>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        countdownSeconds.value = 0
        // The onDispose block is empty, so nothing changes when the effect leaves composition.
        return scope.onDispose { }
    }
}
