/*
 * Runs three collectors in the caller's coroutine scope, reacting to two view models. Idle and
 * error loading states, and each successful user-detail load, end the swipe-refresh spinner after
 * a half-second pause. A detail load also clears the shared menu list and refills it through
 * handleList. A ticket success opens a web page.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.bean.IamUserInfoBean
import com.dorvolor.cas.bean.MenuBean
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class HomeUiCollectors(
    private val viewModel: MainViewModel,
    private val refreshState: SwipeRefreshState,
    private val allList: SnapshotStateList<MenuBean>,
    private val commonList: Ref.ObjectRef<SnapshotStateList<AuthSystem>>,
    private val loginViewModel: LoginViewModel,
) {
    /**
     * Being a CoroutineScope extension, it must be called inside a scope; the three launches run
     * concurrently and are cancelled with that scope.
     */
    fun CoroutineScope.launchCollectors() {
        launch {
            viewModel.state.collect { baseViewState ->
                when (baseViewState) {
                    is BaseViewState.IsLoading -> {
                        // 加载状态
                    }

                    is BaseViewState.Default, is BaseViewState.LoadError -> {
                        // Both default and error states end the refresh, after a pause that keeps
                        // the indicator visible briefly.
                        delay(500)
                        refreshState.isRefreshing = false
                    }

                    else -> {
                        // 其他baseViewState状态不处理
                    }
                }
            }
        }
        launch {
            viewModel.uiState.collect { mainState ->
                when (mainState) {
                    is MainState.LoadDetailsSuccess -> {
                        allList.clear()
                        // The cast throws if the success data is not an IamUserInfoBean.
                        val authSystems = (mainState.data as IamUserInfoBean).authSystems
                        // With null auth systems the menu list stays empty after the clear above.
                        if (authSystems != null) {
                            // The Ref is read on each emission, so a replaced list element is
                            // used.
                            handleList(authSystems, allList, commonList.element)
                        }
                        delay(500)
                        refreshState.isRefreshing = false
                    }

                    else -> {
                        // 其他state状态不处理
                    }
                }
            }
        }
        launch {
            loginViewModel.uiAction.collect {
                when (it) {
                    is LoginAction.GetTicketSuccess -> {
                        val casValue = it.url
                        val ticket = it.ticket
                        // A missing obj or memo gives an empty title.
                        val title = it.obj?.memo ?: ""
                        MyUitls.goToWebActivity(casValue, ticket, title)
                    }

                    else -> {
                        // 其他state状态不处理
                    }
                }
            }
        }
    }
}
