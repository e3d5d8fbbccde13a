/*
 * Hosts SetStartInUI in a Compose activity whose system and navigation bars both use bg_grey_f4,
 * with content drawn edge to edge.
 */
package com.dorvolor.cas.ui.screen.me

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat

import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme

class SetStartInActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme(
                systemBarsColor = colorResource(id = R.color.bg_grey_f4),
                navigationBarColor = colorResource(id = R.color.bg_grey_f4),
            ) {
                // Content draws under the system bars. Since this call runs inside the
                // composition, it can run again whenever this block recomposes.
                WindowCompat.setDecorFitsSystemWindows(window,false)
                SetStartInUI()
            }
        }

    }
}
