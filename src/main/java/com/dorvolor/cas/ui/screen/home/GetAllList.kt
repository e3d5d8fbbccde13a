/*
 * Function object that hands back the same SnapshotStateList it was built with, not a copy.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.cas.bean.MenuBean

class GetAllList(private val allList: SnapshotStateList<MenuBean>): Function0<SnapshotStateList<MenuBean>>{
    override fun invoke() = allList
}
