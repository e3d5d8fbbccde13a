/*
 * Adapts a span function that takes index and item to the grid's (scope, position) form. It looks
 * up items[position] and calls span with scope as the receiver.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 按下标取列表项并计算所占列数
 */
private class ItemsIndexedSpan(
    private val span: LazyGridItemSpanScope.(index: Int, item: Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, position: Int): GridItemSpan {
        return span(scope, position, items[position])
    }
}
