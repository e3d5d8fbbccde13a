package com.dorvolor.cas.ui.screen.device

import com.dorvolor.cas.bean.DeviceBean

internal class IndexedItemType(
    private val items: List<DeviceBean>
) : (Int) -> Any? {
    // No content type is used; the item is still looked up
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, even though null is returned.
        items[index]
        return null
    }
}
