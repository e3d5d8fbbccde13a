package com.dorvolor.appbase.ui

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.appbase.R

@Composable
fun Loading() {
    val infiniteTransition = rememberInfiniteTransition()
    // One full turn every 500 ms. The default repeat mode restarts at 0, which looks the same as
    // 360, so the spin reads as continuous. Each turn eases in, speeding up until it restarts.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 500,
                easing = FastOutLinearInEasing,
            ),
        ),
    )
    // Start alignment is overridden because both children centre themselves horizontally.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.loading_back))
            .padding(all = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rotation spins the image around its own centre in place. A null contentDescription makes
        // accessibility services skip it.
        Image(
            painter = painterResource(id = R.mipmap.dialog_loading_img),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .rotate(angle),
        )
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            stringResource(R.string.loading_please),
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            color = Color.White,
            fontSize = 14.sp
        )
    }
}
