/*
 * Click callback that takes an ImageView; invoking it leaves the view unchanged.
 */
package com.dorvolor.cas.ui.screen.home

import android.widget.ImageView

object BottomHeaderImageClick : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {

    }
}
