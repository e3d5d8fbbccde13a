/*
 * Draws the selected OTP icon with a caption underneath, inside a column.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

@Composable
fun ColumnScope.OtpEditIconContent(otpIconState: State<Int>) {
    // The resource id is read from the state, so changing that value swaps the drawn icon. The
    // image is 80dp and clipped to a circle, and the 10dp padding added after the clip leaves a
    // 60dp area for the picture.
    Image(
        painter = painterResource(otpIconState.value),
        contentDescription = "logo",
        modifier = Modifier
            .size(80.dp)
            .clip(CircleShape)
            .padding(10.dp),
        contentScale = ContentScale.Crop,
    )
    // The fixed caption sits below the icon because the receiver is a column scope.
    Text(text = "图片", color = colorResource(R.color.black_333), fontSize = 14.sp)
}
