/*
 * Builds a click handler that starts OtpEditActicity in edit mode for the given item.
 */
package com.dorvolor.cas.ui.screen.otp

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils
import com.dorvolor.cas.bean.OtpItemBean

internal fun OpenOtpEditAction(context: Context, item: OtpItemBean): () -> Unit {
    return {
        ActivityUtils.startActivity(Intent(context, OtpEditActicity::class.java).apply {
            putExtra("type", "typeEdit")
            // A null id is passed as an empty string.
            putExtra("dataId", item.id ?: "")
        })
    }
}
