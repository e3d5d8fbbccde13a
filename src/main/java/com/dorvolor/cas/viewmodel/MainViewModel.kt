/*
 * Loads the user details from the IAM service and exposes them as a MainState flow and as a
 * Compose snapshot list of auth systems. getUserInfo runs in viewModelScope, resets both states,
 * then either publishes success and rebuilds the list or sets LoadError.
 */
package com.dorvolor.cas.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamApi
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.state.MainState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    /**
     * Nullable: when absent, bean is null and handleData receives it.
     */
    private val iamService = getService(IamApi::class.java, BaseApi.MAIN_IAM_API)

    private val pUiState = MutableStateFlow<MainState>(MainState.Default)
    val uiState = pUiState.asStateFlow()

    private val _list = mutableStateListOf<AuthSystem>()
    val list: SnapshotStateList<AuthSystem> = _list

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        viewModelScope.launch {
            try {
                // Reset first so that a reload whose result equals the last one still reaches
                // collectors, since StateFlow skips equal values.
                pState.value = BaseViewState.Default
                pUiState.value = MainState.Default
                val bean = iamService?.getUserInfo()
                handleData(bean, {
                    pUiState.value = MainState.LoadDetailsSuccess(it)
                    pState.value = BaseViewState.LoadSuccess(it)

                    // Cleared so a reload replaces entries rather than appending. Null entries are
                    // skipped, so [A, null, B] yields A, B. Null or empty authSystems leave the
                    // list empty.
                    _list.clear()
                    it?.authSystems?.let { systems ->
                        if (systems.isNotEmpty()) {
                            systems.forEach { s ->
                                s?.let { system ->
                                    _list.add(system)
                                }
                            }
                        }
                    }
                }, { error ->
                    pState.value = BaseViewState.LoadError(error)
                })
            } catch (e: Exception) {
                // Thrown failures go to the shared handler, and LoadError then carries an empty
                // message.
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }
}
