/*
 * Copies the user name and station name from the view model into the caller's states, in a
 * coroutine that lives as long as the receiver scope.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.bean.IamUserInfoBean
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.collectMeUiState(
    viewModel: MainViewModel,
    nameState: MutableState<String>,
    stationNameState: MutableState<String>
) {
    launch {
        viewModel.uiState.collect { state ->
            if (state is MainState.LoadDetailsSuccess) {
                // Other states are ignored; the cast expects IamUserInfoBean data, and null fields
                // become empty strings.
                val iamUserInfoBean = state.data as IamUserInfoBean
                nameState.value = iamUserInfoBean.userName ?: ""
                stationNameState.value = iamUserInfoBean.stationname ?: ""
            }
        }
    }
}
