/*
 * Click handler that flips the menu's expanded state, opening a closed menu and closing an open
 * one.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState

private class ToggleMenuClick(
    private val isMenuExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        isMenuExpanded.value = !isMenuExpanded.value
    }
}
