package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

/**
 * External IP setter for the login screen
 */
internal class ExternalIpSetter(
    private val externalIp: MutableState<String>
) : (String) -> Unit {
    override fun invoke(ip: String) {
        // Writes the shared state, so every holder of it sees the new IP.
        externalIp.value = ip
    }
}
