/*
 * Shows the personal information screen in Compose within the default app theme, letting the
 * window draw edge to edge.
 */
package com.dorvolor.cas.ui.screen.me

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.dorvolor.cas.ui.theme.BaseTheme

class PersonalInformationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            setContent {
                BaseTheme {
                    // Runs on each composition of this block; the UI must handle system bar insets
                    // itself.
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    PersonalInformationUI()
                }
            }
        }
    }
}
