package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * External IP setter for the login screen
 */
internal class ExternalIpSetter(
    private val externalIp: Ref.ObjectRef<MutableState<String>>
) : (String) -> Unit {
    override fun invoke(ip: String) {
        // Writes through the shared ref, so every holder of it sees the new IP.
        externalIp.element.value = ip
    }
}
