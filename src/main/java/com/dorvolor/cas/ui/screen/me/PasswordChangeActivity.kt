/*
 * Hosts the password change screen as Compose content inside the app theme, with the window
 * drawing behind the system bars.
 */
package com.dorvolor.cas.ui.screen.me

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme

class PasswordChangeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Both theme arguments receive the same colour resource.
            BaseTheme(
                colorResource(R.color.bg_grey_f4), colorResource(R.color.bg_grey_f4)
            ) {
                // Runs each time this block composes; the content then lays itself out under the
                // status and navigation bars.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                PasswordChangeUI()
            }

        }
    }
}
