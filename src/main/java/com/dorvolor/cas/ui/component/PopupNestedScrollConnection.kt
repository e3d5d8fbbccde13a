/*
 * Lets a popup take part in nested scrolling so vertical drags on its scrollable content can move
 * it. The shared offsetY state is passed to handleDrag on drags and, with height and onClose, to
 * handleDragStopped when a fling ends.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class PopupNestedScrollConnection(
    private val offsetY: MutableState<Int>,
    private val height: Int,
    private val onClose: () -> Unit   // 下拉关闭回调
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Before the child scrolls, drags are taken only while the popup is already offset; with
        // offsetY at 0 this returns Zero and the child scrolls normally.
        if (source != NestedScrollSource.Drag || offsetY.value <= 0) {
            return Offset.Zero
        }
        handleDrag(offsetY, available.y)
        // All of the delta is claimed, so the child gets none while the popup is displaced.
        return available
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Only the drag delta the child left unused arrives here, such as a downward pull when a
        // list is already at its top.
        if (source != NestedScrollSource.Drag) {
            return Offset.Zero
        }
        handleDrag(offsetY, available.y)
        return available
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // This runs at the end of every fling, whatever its velocity, and returning available
        // claims all remaining velocity.
        handleDragStopped(offsetY, height, onClose)
        return available
    }

}
