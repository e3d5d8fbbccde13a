/*
 * Adapts an (index, item) key function to index-only lookups; an out-of-range index throws.
 */
package com.dorvolor.cas.ui.screen.device

import com.dorvolor.cas.bean.DeviceBean

internal class IndexedItemKey(
    private val key: (index: Int, item: DeviceBean) -> Any,
    private val items: List<DeviceBean>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
