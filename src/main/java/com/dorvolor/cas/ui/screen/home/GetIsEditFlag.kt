/*
 * Same as GetIsEdit: reads the flag through getIsEdit on each call.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

class GetIsEditFlag(private val isEdit: MutableState<Boolean>): Function0<Boolean> {
    override fun invoke() = getIsEdit(isEdit)
}
