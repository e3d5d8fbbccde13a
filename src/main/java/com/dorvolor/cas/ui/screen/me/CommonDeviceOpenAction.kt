/*
 * Zero-argument click action that starts CommonDeviceActivity through ActivityUtils, building the
 * Intent from the held context and adding the string extra from=fromMe.
 */
package com.dorvolor.cas.ui.screen.me

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.dorvolor.cas.ui.screen.device.CommonDeviceActivity

internal class CommonDeviceOpenAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(Intent(context, CommonDeviceActivity::class.java).apply {
            putExtra("from", "fromMe")
        })
    }
}
