package com.dorvolor.appbase.ui

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.dorvolor.appbase.R

@Composable
fun ErrorContent(onErrorClick: (() -> Unit)? = null) {
    // With a null onErrorClick the button still shows and accepts clicks; the click does nothing.
    Button(onClick = { onErrorClick?.invoke() }) {
        Text(
            stringResource(R.string.load_retry),
            color = Color.White,
            fontSize = 15.sp
        )
    }
}
