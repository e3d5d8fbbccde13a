/*
 * Effect result with an empty dispose, so leaving the effect does nothing.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.DisposableEffectResult

class VerifyUIDisposable : DisposableEffectResult {
    override fun dispose() {}
}
