/*
 * Chooses what to draw from a BaseViewState: nothing, the Loading popup, ErrorContent, or the
 * caller's content on success.
 */
package com.dorvolor.appbase.ui

import androidx.compose.runtime.Composable
import com.dorvolor.appbase.state.BaseViewState

@Composable
fun BasePage(
    baseViewState: BaseViewState,
    onErrorClick: (() -> Unit)? = null,
    showError: Boolean? = false,
    content: @Composable (() -> Unit),
) {
    when (baseViewState) {
        is BaseViewState.Default -> return
        is BaseViewState.IsLoading -> Loading()
        is BaseViewState.LoadError -> {
            // Both the default false and null hide errors, so only an explicit true shows
            // ErrorContent.
            if (showError == true) {
                ErrorContent(onErrorClick)
            }
        }
        is BaseViewState.LoadSuccess<*> -> content()
    }
}
