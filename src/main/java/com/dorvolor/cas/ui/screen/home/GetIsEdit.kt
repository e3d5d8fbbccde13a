/*
 * Reads the edit flag through getIsEdit each time it is invoked.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

class GetIsEdit(private val isEdit:MutableState<Boolean>): Function0<Boolean> {
    override fun invoke() = getIsEdit(isEdit)
}
