/*
 * Adapts a span function that also takes the item into the grid's index-only span callback by
 * looking up the item in the list.
 */
package com.dorvolor.cas.ui.screen.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.dorvolor.cas.bean.AuthSystem

class ItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Int, AuthSystem) -> GridItemSpan,
    private val items: List<AuthSystem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(spanScope: LazyGridItemSpanScope, index: Int) =
        span(spanScope, index, items[index])
}
