/*
 * Returns the list the Ref holds at call time, exposed as a read-only List type.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.cas.bean.AuthSystem
import kotlin.jvm.internal.Ref

class GetCommonList(private val commonList:Ref.ObjectRef<SnapshotStateList<AuthSystem>>): Function0<List<AuthSystem>> {
    override fun invoke(): List<AuthSystem> = commonList.element
}
