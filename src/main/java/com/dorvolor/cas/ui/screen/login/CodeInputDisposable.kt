/*
 * Effect result whose dispose does nothing, so no cleanup runs on leaving.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.DisposableEffectResult

class CodeInputDisposable : DisposableEffectResult {
    override fun dispose() {}
}
