/*
 * Removes the entry at an index from the list the Ref currently holds, and an out-of-range index
 * throws.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.cas.bean.AuthSystem
import kotlin.jvm.internal.Ref

class RemoveCommonAt(private val commonList:Ref.ObjectRef<SnapshotStateList<AuthSystem>>): Function1<Int, Unit>{
    override fun invoke(index: Int) {
        commonList.element.removeAt(index)
    }
}
