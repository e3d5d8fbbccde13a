/*
 * Supplies the row content that shows an item's system name in black 14sp text.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.bean.OtpItemBean

@Composable
internal fun OtpSystemNameContent(item: OtpItemBean): @Composable (RowScope.() -> Unit) {
    return {
        // The name falls back to the system code, then to an empty string. weight(1f) lets the
        // name fill the row's free width, and the end padding keeps 10dp before whatever follows
        // it.
        Text(
            text = item.otpSystemName ?: item.otpSystemCode ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(end = 10.dp),
            color = Color.Black,
            fontSize = 14.sp,
        )
    }
}
