/*
 * Sets the shared isShowCode flag to false inside a coroutine launched in the given scope, so the
 * write runs when that coroutine runs.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Code hide action for the login screen
 */
internal class CodeHideAction(
    private val coroutineScope: CoroutineScope,
    private val isShowCode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            isShowCode.value = false
        }
    }
}
