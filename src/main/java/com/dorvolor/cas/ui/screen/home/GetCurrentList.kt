/*
 * Returns the current list value, and throws if the State or its value is null.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.State
import com.dorvolor.cas.bean.AuthSystem

class GetCurrentList(private val currentList: State<List<AuthSystem>>?): Function0<List<AuthSystem>> {
    override fun invoke() = currentList?.value!!
}
