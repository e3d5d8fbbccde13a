/*
 * Wraps a Compose boolean state as a function returning its current value.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

internal class HomeEditFlagGetter(
    private val isEditState: MutableState<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean = isEditState.value
}
