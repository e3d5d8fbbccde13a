/*
 * Supplies the row content that shows an item's current OTP code in black 19sp text.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.bean.OtpItemBean

@Composable
internal fun OtpCodeContent(item: OtpItemBean): @Composable (RowScope.() -> Unit) {
    // A null or empty code shows a placeholder. Otherwise the code is split after its third
    // character, so 123456 shows as 123 456.
    return {
        // Shows the code as two groups separated by a space
        val code = if (item.otpCode.isNullOrEmpty()) "--- ---" else "${
            item.otpCode?.substring(
                0,
                3
            )
        } ${item.otpCode?.substring(3)}"
        Text(text = code, color = Color.Black, fontSize = 19.sp)
    }
}
