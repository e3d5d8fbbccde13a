/*
 * Gives null as every item's content type; an out-of-range position still throws.
 */
package com.dorvolor.cas.ui.screen.home

/**
 * 列表项的内容类型，始终为 null
 */
private class ItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        items[position]
        return null
    }
}
