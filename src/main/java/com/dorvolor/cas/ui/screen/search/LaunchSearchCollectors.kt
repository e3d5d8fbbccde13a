/*
 * Launches, in the receiver scope, one collector for main UI state and one for login actions.
 */
package com.dorvolor.cas.ui.screen.search

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchSearchCollectors(
    viewModel: MainViewModel,
    allList: SnapshotStateList<AuthSystem>,
    loginViewModel: LoginViewModel,
) {
    // Each collection gets its own launch because collect suspends until its flow ends, so one
    // coroutine could not serve both.
    launch { viewModel.uiState.collect(AllListCollector(allList)) }
    launch { loginViewModel.uiAction.collect(LoginActionCollector) }
}
