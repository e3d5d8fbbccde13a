/*
 * Composable grid item that passes the reorder state, the edit flag, the common list and its
 * height to MyDraggableGirdItemUI, along with callbacks that remove an entry or open a system.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlin.jvm.internal.Ref
import org.burnoutcrew.reorderable.ReorderableLazyGridState

class DraggableGridItem(private val reorderableLazyGridState: ReorderableLazyGridState,
                        private val isEdit: MutableState<Boolean>,
                        private val commonListHeight: State<Dp>,
                        private val commonList:Ref.ObjectRef<SnapshotStateList<AuthSystem>>,
                        private val loginViewModel: LoginViewModel) {

    /**
     * commonListHeight.value is read during composition, so a height change recomposes this item.
     * The list and the edit flag go in as function objects that read them when called.
     */
    @Composable
    operator fun invoke(
        item: LazyItemScope,
    ) = MyDraggableGirdItemUI(
        reorderableLazyGridState,
        R.mipmap.icon_reduce,
        GetIsEdit(isEdit),
        GetCommonList(commonList),
        commonListHeight.value,
        RemoveCommonAt(commonList),
        OpenSystem(loginViewModel)
    )
}
