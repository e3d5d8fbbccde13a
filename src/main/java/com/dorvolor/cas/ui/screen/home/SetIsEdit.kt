/*
 * Function object that writes a new edit flag value through setIsEdit.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

class SetIsEdit(private val isEdit: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(bool: Boolean) {
        setIsEdit(isEdit, bool)
    }
}
