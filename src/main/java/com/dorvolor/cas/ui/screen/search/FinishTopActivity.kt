/*
 * When invoked, finishes the topmost activity reported by ActivityUtils.
 */
package com.dorvolor.cas.ui.screen.search

import com.blankj.utilcode.util.ActivityUtils

object FinishTopActivity : () -> Unit {
    override fun invoke() {
        ActivityUtils.getTopActivity().finish()
    }
}
