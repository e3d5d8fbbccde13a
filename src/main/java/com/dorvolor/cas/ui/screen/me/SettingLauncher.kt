/*
 * Stateless zero-argument click action that opens SettingActivity through ActivityUtils.
 */
package com.dorvolor.cas.ui.screen.me

import com.blankj.utilcode.util.ActivityUtils

internal object SettingLauncher : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(SettingActivity::class.java)
    }
}
