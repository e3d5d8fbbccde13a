/*
 * Keys a device by its id, else by its index.
 */
package com.dorvolor.cas.ui.screen.device

import com.dorvolor.cas.bean.DeviceBean

internal object ItemKey : (Int, DeviceBean) -> Any {
    override fun invoke(index: Int, item: DeviceBean): Any {
        return item.id ?: index
    }
}
