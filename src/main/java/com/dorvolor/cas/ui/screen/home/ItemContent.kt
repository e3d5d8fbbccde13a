/*
 * Renders one grid cell by fetching the AuthSystem at the given index and passing it to ItemUI,
 * together with the icon, the edit-state check and the click callbacks fixed at construction.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dorvolor.cas.bean.AuthSystem

class ItemContent(
    private val items: List<AuthSystem>,
    private val iconId: Int,
    private val isEdit: () -> Boolean,
    private val onIconClickCallback: (Int) -> Unit,
    private val onItemClickListener: (AuthSystem?) -> Unit,
) {

    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        ItemUI(index, item, iconId, isEdit, AlwaysFalse, onIconClickCallback, onItemClickListener)
    }

}
