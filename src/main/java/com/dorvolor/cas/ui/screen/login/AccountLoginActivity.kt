/*
 * Hosts the account login screen by setting Compose content that wraps AccountLoginUI in
 * BaseTheme.
 */
package com.dorvolor.cas.ui.screen.login

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dorvolor.cas.ui.theme.BaseTheme
import com.dorvolor.cas.ui.theme.WHITE

class AccountLoginActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // WHITE is passed by position, so it binds to BaseTheme's first parameter.
            BaseTheme(
                WHITE
            ) {
                AccountLoginUI()
            }
        }
    }
}
