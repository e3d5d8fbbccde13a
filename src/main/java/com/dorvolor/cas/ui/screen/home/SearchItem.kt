/*
 * Composable item that renders SearchUI with getters for the edit and pad flags and a setter for
 * the edit flag. The scope argument is unused.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SearchItem(private val isEdit: MutableState<Boolean>, private val isPad: MutableState<Boolean>) {

    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) = SearchUI(
        HomeEditFlagGetter(isEdit),
        HomePadFlagGetter(isPad),
        SetIsEdit(isEdit)
    )
}
