package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * Agreement getter for the login screen
 */
internal class AgreementGetter(
    private val isAgree: Ref.ObjectRef<MutableState<Boolean>>
) : () -> Boolean {
    /**
     * Reads through the shared ref, so it sees what the setter writes.
     */
    override fun invoke(): Boolean = isAgree.element.value
}
