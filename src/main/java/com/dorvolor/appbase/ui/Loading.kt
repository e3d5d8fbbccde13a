/*
 * Loading indicator. Loading shows a centred popup holding a card, and LoadingContent fills the
 * card with a spinning image above a loading message. The popup stays up until a dismiss request
 * arrives or the user taps its full-size transparent layer. Either one flips local state, which
 * hides the popup.
 */
package com.dorvolor.appbase.ui

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.dorvolor.appbase.R

@Composable
fun Loading() {
    // The flag is remembered per composition, so a dismissed popup stays hidden while Loading
    // remains in the tree. It appears again only after Loading leaves composition and comes back,
    // for example when BasePage's state moves away from IsLoading and then returns to it.
    var showDialog by remember { mutableStateOf(true) }

    if (showDialog) {
        Popup(
            alignment = Alignment.Center,
            onDismissRequest = {
                showDialog = false
            }
        ) {
            // Fills the popup window with a transparent layer. A tap anywhere on this layer hides
            // the popup.
            Column(
                modifier = Modifier.fillMaxSize().background(Color.Transparent).clickable { showDialog = false },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Card(elevation = 10.dp) {
                    LoadingContent()
                }
            }

        }
    }

}

/**
 * The spinner shown inside the Loading popup's card.
 */
@Composable
private fun LoadingContent() {
    val infiniteTransition = rememberInfiniteTransition()
    // The angle runs from 0 to 360 over 500 ms and then restarts, so the image turns twice a
    // second. Because 360 and 0 give the same rotation, the restart shows no jump.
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
    // The background colour and 20 dp of padding form the visible box around the spinner and the
    // text.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.loading_back))
            .padding(all = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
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


/**
 * Renders the popup in its initial visible state.
 */
@Preview(showBackground = true)
@Composable
fun LoadingPreview() {
    Loading()
}
