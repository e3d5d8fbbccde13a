package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * Agreement getter for the login screen
 */
internal class AgreementGetter(
    private val isAgree: MutableState<Boolean>
) : () -> Boolean {
    /**
     * Reads the shared state, so it sees what the setter writes.
     */
    override fun invoke(): Boolean = isAgree.value
}
