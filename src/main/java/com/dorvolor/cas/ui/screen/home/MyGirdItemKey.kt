/*
 * Builds the same key as DraggableGirdItemKey: name "OA" at position 3 gives "OA3".
 */
package com.dorvolor.cas.ui.screen.home

import com.dorvolor.cas.bean.AuthSystem

/**
 * 网格项的 key：系统名 + 下标
 */
private object MyGirdItemKey : (Int, AuthSystem?) -> Any {
    override fun invoke(
        position: Int,
        item: AuthSystem?
    ): Any {
        return "${item?.systemName}${position}"
    }
}
