/*
 * Shows the OTP add/edit screen, rendering OtpEditUI inside BaseTheme with white system bars and a
 * grey navigation bar, after applying a window setting chosen by whether secure auth exists.
 */
package com.dorvolor.cas.ui.screen.otp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.BaseTheme
import com.dorvolor.cas.utils.MyUitls

class OtpEditActicity : ComponentActivity() {
  companion object {
    const val TYPE = "type"
    const val DATA_ID = "dataId"
    const val TYPE_EDIT = "typeEdit"
    const val TYPE_ADD = "typeAdd"
    const val QR_CODE = "qrCode"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Runs before setContent, so the window setting is in place before any UI is composed.
    MyUitls.setWindowSecure(!MyUitls.hasSecureAuth())
    setContent {
      BaseTheme(
          systemBarsColor = colorResource(id = R.color.white),
          navigationBarColor = colorResource(id = R.color.bg_grey_f4)
      ) {
        // Sits inside the composable, so it runs again on each recomposition; false lets content
        // draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        OtpEditUI()
      }
    }
  }
}
