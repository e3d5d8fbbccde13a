/*
 * Draws one cell of an AuthSystem grid from an untyped item list. The entry at the position is
 * cast to AuthSystem? and handed to ItemUI. In edit mode the cell is wrapped in a ReorderableItem
 * with long-press drag detection. Otherwise it is drawn still, with isDragging fixed at false.
 * isEdit is called on each composition to choose the branch.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorvolor.cas.bean.AuthSystem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyGridState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress

internal class ItemsIndexedItemContent(
    private val items: List<Any?>,
    private val isEdit: () -> Boolean,
    private val state: ReorderableLazyGridState,
    private val iconId: Int,
    private val onIconClickCallback: (Int) -> Unit,
    private val onItemClickListener: ((AuthSystem?) -> Unit)
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, position: Int) {
        // A null entry passes this cast but fails the !! in either branch.
        val item = items[position] as AuthSystem?

        if (isEdit()) {
            // The reorder key is the system name plus the position, so "OA" at position 2 gives
            // "OA2".
            scope.ReorderableItem(state, key = DraggableGirdItemKey(position, item)) { isDragging ->
                ItemUI(
                    index = position,
                    item = item!!,
                    iconId = iconId,
                    isEdit = isEdit,
                    isDragging = remember(isDragging) { { isDragging } },
                    onIconClickCallback = onIconClickCallback,
                    onItemClickListener = onItemClickListener,
                    modifier = Modifier.detectReorderAfterLongPress(state)
                )
            }
        } else {
            ItemUI(
                index = position,
                item = item!!,
                iconId = iconId,
                isEdit = isEdit,
                isDragging = { false },
                onIconClickCallback = onIconClickCallback,
                onItemClickListener = onItemClickListener
            )
        }
    }
}
