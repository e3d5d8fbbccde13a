package com.dorvolor.cas.ui.screen.device

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.dorvolor.cas.ui.theme.BaseTheme

/**
 * Hosts CommonDeviceUI directly: it reads the "from" extra from this activity's intent.
 */
class CommonDeviceActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                CommonDeviceUI()
            }
        }
    }
}
