/*
 * Blue rounded label that sets the shared trigger state to 60 when tapped.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.theme.WHITE

@Composable
fun AnimatedVisibilityScope.ResendButtonLabel(trigger: MutableState<Int>) {
    // Modifier order matters here. The 4 dp start padding sits outside the blue background and the
    // tap area, while the inner padding enlarges both around the text. The trailing arguments are
    // the text color and the 14 sp font size.
    Text(
        "获取验证码", Modifier
            .padding(start = 4.dp, end = 0.dp)
            .background(color = colorResource(id = R.color.blue), shape = RoundedCornerShape(6.dp))
            .clickable { trigger.value = 60 }
            .padding(start = 10.dp, end = 10.dp, top = 8.dp, bottom = 8.dp), WHITE, 14.sp
    )
}
