/*
 * Issuer text field that is bound both ways to a single state holder.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorvolor.cas.ui.component.MyInput

@Composable
fun RowScope.OtpEditIssuerInputContent(issuerState: MutableState<String>) {
    // The value is passed as a lambda, so it is read when the input asks for it. Each edit is
    // written straight back into issuerState.
    MyInput(
        value = { issuerState.value },
        bgColor = Color(0xFFF4F6F9),
        onValueChange = { issuerState.value = it }
    )
}
