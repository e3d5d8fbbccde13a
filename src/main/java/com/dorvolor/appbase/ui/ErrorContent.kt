/*
 * Full-screen error view with an image, a load-error message and a retry button. BasePage shows it
 * for LoadError when showError is true and passes its click handler through unchanged.
 */
package com.dorvolor.appbase.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.appbase.R

/**
 * The retry callback is optional. When it is null the button still renders and can be clicked, but
 * the click does nothing.
 */
@Composable
fun ErrorContent(onErrorClick: (() -> Unit)? = null) {
    // Fills all available space and centres its three children on both axes, so the block sits in
    // the middle of the page.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description marks the image as decorative for accessibility services.
        Image(
            painter = painterResource(id = R.mipmap.img_error), contentDescription = null
        )
        Text(
            text = stringResource(id = R.string.load_error),
            color = Color.LightGray,
            fontSize = 15.sp
        )
        Button(
            onClick = { onErrorClick?.invoke() },
            modifier = Modifier.padding(vertical = 10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.blue)
            )
        ) {
            Text(
                stringResource(R.string.load_retry),
                color = Color.White,
                fontSize = 15.sp
            )
        }
    }
}

/**
 * Design-time preview that uses an empty retry handler.
 */
@Preview(showBackground = true)
@Composable
fun ErrorContentPreview() {
    ErrorContent { }
}
