/*
 * Hosts the log screen: it sets Compose content that applies BaseTheme with the bg_grey_f4
 * system-bar colour and renders LogUI.
 */
package com.dorvolor.cas.ui.screen.log

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme

class LogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme(
                systemBarsColor = colorResource(R.color.bg_grey_f4)
            ) {
                // This runs inside the composable block, so it repeats on each recomposition;
                // false lets content draw under the system bars.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                LogUI()
            }
        }
    }
}
