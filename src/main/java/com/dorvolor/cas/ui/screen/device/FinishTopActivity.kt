/*
 * Invoked as a function, finishes whichever activity is on top.
 */
package com.dorvolor.cas.ui.screen.device

import com.blankj.utilcode.util.ActivityUtils

object FinishTopActivity : ()->Unit {
    override fun invoke() {
        ActivityUtils.getTopActivity().finish()

    }
}
