/*
 * Hosts the login screen. onCreate starts the environment and fingerprint-id loads on the
 * activity-scoped LoginViewModel, removes two SPUtils keys, then shows LoginUI edge to edge. For
 * request code 1024 on API 30 or later, it checks all-files storage access: if granted it retries
 * the fingerprint id, otherwise it sets isRefuse.
 */
package com.dorvolor.cas.ui.screen.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme
import com.dorvolor.cas.viewmodel.LoginViewModel

class LoginActivity : ComponentActivity() {

    /**
     * Stays false below API 30, where the result branch is skipped.
     */
    private var isRefuse = false
    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getEnv()
        viewModel.getFingerprintId()
        SPUtils.getInstance().remove("commonList")
        SPUtils.getInstance().remove("screenCaptureValidTimeEnd")
        setContent {
            BaseTheme(
                systemBarsColor = colorResource(R.color.bg_grey_f4)
            ) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                LoginUI(viewModel)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            // isExternalStorageManager only exists from API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    isRefuse = false
                    // Retried now that storage access has been granted.
                    viewModel.getFingerprintId()
                } else {
                    isRefuse = true
                }
            }
        }
    }
}
