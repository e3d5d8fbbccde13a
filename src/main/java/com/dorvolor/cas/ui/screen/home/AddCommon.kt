/*
 * Adds the entry at an index of the current list to the shared common list. The list is capped at
 * 8 entries, and a systemId that is already present is skipped.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.bean.AuthSystem
import kotlin.jvm.internal.Ref

// 添加到常用系统列表，最多8个
class AddCommon(private val commonList:Ref.ObjectRef<SnapshotStateList<AuthSystem>>,
                       private val currentList: State<List<AuthSystem>>?,
                       private val isEdit: MutableState<Boolean>
): Function1<Int, Unit> {
    override fun invoke(index: Int) {
        // When the list is full, the limit toast shows even if the system is already in it.
        if (commonList.element.size < 8) {
            val system = currentList?.value!![index]!!
            val exit = commonList.element.find { it.systemId == system.systemId }
            // A duplicate ends the call without adding it, and the toast appears only while
            // getIsEdit returns true.
            if (exit != null) {
                if (getIsEdit(isEdit)) ToastUtils.showShort("已添加到常用系统列表")
                return
            }
            commonList.element.add(system)
        } else {
            ToastUtils.showShort("亲，最多只能添加8个哦")
        }
    }
}
