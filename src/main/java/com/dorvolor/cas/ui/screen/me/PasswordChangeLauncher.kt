/*
 * Stateless zero-argument click action that opens PasswordChangeActivity through ActivityUtils.
 */
package com.dorvolor.cas.ui.screen.me

import com.blankj.utilcode.util.ActivityUtils

internal object PasswordChangeLauncher : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(PasswordChangeActivity::class.java)
    }
}
