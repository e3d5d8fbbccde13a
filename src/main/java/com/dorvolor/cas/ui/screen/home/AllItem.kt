/*
 * Composable item that renders AllUI, wrapping the shared menu list and the selected-index state
 * in getter and setter function objects. The LazyItemScope argument is not used.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.cas.bean.MenuBean

class AllItem(
    private val allList: SnapshotStateList<MenuBean>,
    private val selectIndex: MutableState<Int>
) {

    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) = AllUI(
        GetAllList(allList),
        GetSelectIndex(selectIndex),
        SetSelectIndex(selectIndex)
    )
}
