/*
 * Function object that finishes whichever activity is currently on top.
 */
package com.dorvolor.cas.ui.screen.otp

import com.blankj.utilcode.util.ActivityUtils

object OtpEditCloseAction : () -> Unit {
    override fun invoke() {
        ActivityUtils.getTopActivity().finish()
    }
}
