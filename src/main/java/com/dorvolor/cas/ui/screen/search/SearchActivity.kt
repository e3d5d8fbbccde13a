/*
 * Opens the search screen, drawing SearchUI edge to edge inside BaseTheme with grey system bars.
 */
package com.dorvolor.cas.ui.screen.search

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme

class SearchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme(systemBarsColor = colorResource(R.color.bg_grey_f4)) {
                // This sits inside composition, so it runs again on each recomposition; false lets
                // content draw behind the system bars.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                SearchUI()
            }
        }
    }
}
