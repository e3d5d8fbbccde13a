/*
 * Keys a draggable grid item by system name then index; a null item at 0 gives "null0".
 */
package com.dorvolor.cas.ui.screen.home

import com.dorvolor.cas.bean.AuthSystem

/**
 * 可拖拽网格项的 key：系统名 + 下标
 */
internal object DraggableGirdItemKey : (Int, AuthSystem?) -> Any {
    override fun invoke(
        index: Int,
        item: AuthSystem?
    ): Any {
        return "${item?.systemName}${index}"
    }
}
