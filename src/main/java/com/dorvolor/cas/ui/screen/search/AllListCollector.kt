/*
 * Collects main states and, on a details-load success, refills a shared snapshot list with the
 * user's auth systems so that Compose readers of the list recompose.
 */
package com.dorvolor.cas.ui.screen.search

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.bean.IamUserInfoBean
import com.dorvolor.cas.state.MainState

import kotlinx.coroutines.flow.FlowCollector

internal class AllListCollector(private val allList: SnapshotStateList<AuthSystem>) :
    FlowCollector<MainState> {
    override suspend fun emit(value: MainState) {
        when (value) {
            is MainState.LoadDetailsSuccess -> {
                // Clearing first makes each success replace the list instead of appending
                // duplicates, while any other state leaves the list untouched.
                allList.clear()
                // Only systems with a mobile URL are listed.
                (value.data as IamUserInfoBean).authSystems?.forEach { system ->
                    system?.takeIf { !it.mobileUrl.isNullOrEmpty() }?.let { allList.add(it) }
                }
            }
            else -> {}
        }
    }
}
