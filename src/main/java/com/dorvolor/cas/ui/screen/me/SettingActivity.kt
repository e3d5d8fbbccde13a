/*
 * Shows SettingUI in a Compose activity under BaseTheme, with content drawn under the system bars.
 */
package com.dorvolor.cas.ui.screen.me

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat

import com.dorvolor.cas.ui.theme.BaseTheme

class SettingActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // No bar colours are passed here, so BaseTheme's own default arguments apply.
            BaseTheme{
                //边到边显示
                WindowCompat.setDecorFitsSystemWindows(window,false)
                SettingUI()
            }
        }
    }
}
