/*
 * Adapts a key function that takes the index and the item into the grid's index-only key callback
 * by reading the item from the list.
 */
package com.dorvolor.cas.ui.screen.search

import com.dorvolor.cas.bean.AuthSystem

class ItemsIndexedKey(
    private val key: (index: Int, item: AuthSystem) -> Any,
    private val items: List<AuthSystem>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
