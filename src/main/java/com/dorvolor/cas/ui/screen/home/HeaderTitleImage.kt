/*
 * Creates a new ImageView showing the home header title drawable on every call, so no view
 * instance is shared; FIT_XY stretches the drawable to the view's bounds without keeping its
 * aspect ratio.
 */
package com.dorvolor.cas.ui.screen.home

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dorvolor.cas.R

object HeaderTitleImage : (Context) -> ImageView {
    override fun invoke(context: Context) = ImageView(context).apply {
        setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.bg_home_header_title))
        scaleType = ImageView.ScaleType.FIT_XY
    }
}
