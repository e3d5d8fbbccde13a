/*
 * Waits 100 ms, then asks the view model for user info, suspending the caller.
 */
package com.dorvolor.cas.ui.screen.home

import com.dorvolor.cas.viewmodel.MainViewModel
import kotlinx.coroutines.delay

class HomeUserInfoLoader(
    private val viewModel: MainViewModel,
) {

    suspend fun load() {
        delay(100)
        viewModel.getUserInfo()
    }
}
