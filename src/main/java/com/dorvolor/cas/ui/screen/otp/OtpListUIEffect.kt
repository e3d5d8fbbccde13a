/*
 * Starts three collectors on the view model's flows inside the given scope. Together they keep the
 * swipe-refresh indicator and the shared snapshot list of OTP items in step. One stops the
 * spinner, one replaces the list after a successful load, and one fills in a fetched code for a
 * single row. Each collector keeps running until the scope is cancelled.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.state.OtpAction
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OtpListUIEffect(
    val viewModel: OtpViewModel,
    val refreshState: SwipeRefreshState,
    val list: SnapshotStateList<OtpItemBean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            // BaseViewState的更改操作
            launch {
                viewModel.state.collect {
                    when (it) {
                        is BaseViewState.Default, is BaseViewState.LoadError -> {
                            // The half-second wait keeps the spinner visible briefly before hiding
                            // it, on both the default and the load-error state.
                            delay(500L)
                            refreshState.isRefreshing = false
                        }
                        else -> {
                        }
                    }
                }
            }
            // 数据刷新
            launch {
                viewModel.uiState.collect {
                    when (it) {
                        is MainState.LoadDetailsSuccess -> {
                            // The list is cleared even when data is null or empty, so such a load
                            // leaves no rows.
                            list.clear()
                            it.data?.run {
                                (this as List<OtpItemBean>).run {
                                    if (isNotEmpty()) {
                                        forEach {
                                            // The loaded code and validity are reset, so each row
                                            // starts with no code shown until its code is fetched.
                                            it.otpCode = ""
                                            it.validity = 0
                                            list.add(it)
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            // uiAction更改操作
            launch {
                viewModel.uiAction.collect {
                    when (it) {
                        is OtpAction.GetCodeSuccess -> {
                            // The row first shows the new code with validity 0, and after the
                            // delay gets the real validity. it.index must lie within the list.
                            list[it.index] = list[it.index].run { copy(otpCode = it.data.otpCode, validity = 0) }
                            val id = list[it.index].id
                            delay(500L)
                            // The item is found again by its id after the delay, so a reload or a
                            // drag in between neither hits another row nor a stale index, and edits
                            // made in between are kept.
                            val index = list.indexOfFirst { item -> item.id == id }
                            // If the item was removed during the delay, index is -1 and nothing
                            // changes.
                            if (index > -1) list[index] = list[index].run { copy(otpCode = it.data.otpCode, validity = it.data.validity) }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

}
