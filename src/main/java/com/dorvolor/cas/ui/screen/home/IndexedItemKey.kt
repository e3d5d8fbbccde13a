/*
 * Turns a key function that takes (index, element) into an index-only one by reading items[index];
 * an out-of-range index throws.
 */
package com.dorvolor.cas.ui.screen.home

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
