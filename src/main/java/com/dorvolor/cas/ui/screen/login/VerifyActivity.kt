/*
 * Hosts the verification screen, reading the rule code and log id from the launching intent and
 * handing them to VerifyUI.
 */
package com.dorvolor.cas.ui.screen.login

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme

class VerifyActivity : ComponentActivity() {
    companion object {
        /**
         * Intent extra keys that callers must use when starting this activity.
         */
        const val RULE_CODE = "ruleCode"
        const val LOG_ID = "logId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ruleCode = intent.getStringExtra(RULE_CODE)
        val logId = intent.getStringExtra(LOG_ID)
        setContent {
            BaseTheme(systemBarsColor = colorResource(id = R.color.bg_grey_f4)) {
                // Lets content draw behind the system bars; because this runs inside the
                // composition, it repeats on each recomposition.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                // Missing extras become empty strings, so VerifyUI never receives null.
                VerifyUI(ruleCode = ruleCode ?: "", logId = logId ?: "")
            }
        }
    }
}
