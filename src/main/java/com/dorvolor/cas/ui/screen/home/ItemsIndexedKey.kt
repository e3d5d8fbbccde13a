/*
 * Adapts an (index, item) key function to take a position alone by looking up items[position].
 */
package com.dorvolor.cas.ui.screen.home

/**
 * 按下标取列表项并计算 key
 */
private class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(position: Int): Any =
        key.invoke(position, items[position])
}
