/*
 * Keys list items by id, falling back to the index when id is null.
 */
package com.dorvolor.cas.ui.screen.otp

import com.dorvolor.cas.bean.OtpItemBean

internal fun OtpItemKey(): (index: Int, item: OtpItemBean) -> Any {
    return { index: Int, item: OtpItemBean ->
        item.id ?: index
    }
}
