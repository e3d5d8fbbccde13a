/*
 * Shows a loading overlay: a centered popup holding a dark square with a red progress ring that
 * spins and pulses around a round logo. One infinite transition drives two floats, a rotation
 * angle and an arc fraction, which are applied to the indicator on each frame. A remembered
 * boolean gates the popup. A dismiss request or a tap anywhere on the full-screen layer sets it
 * false, and the overlay then stays hidden while this composable remains in composition.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.dorvolor.cas.R

@Composable
fun MyLoading() {
  // Starts true, so the overlay shows as soon as this is composed; nothing here sets it back to
  // true.
  var showDialog by remember { mutableStateOf(true) }
  // animation effect
  val transition = rememberInfiniteTransition()
  // Turns 0 to 360 degrees each second and restarts at 0, the same orientation, so the restart
  // shows no jump.
  val rotationValue by transition.animateFloat(
      initialValue = 0f,
      targetValue = 360f,
      animationSpec =
          infiniteRepeatable(
              animation =
                  tween(
                      durationMillis = 1000,
                      delayMillis = 0,
                      easing = LinearOutSlowInEasing,
                  ),
              repeatMode = RepeatMode.Restart,
          ),
  )

  // Fraction of the circle the arc covers, growing from 10% to 90% over the same second and then
  // snapping back to 10%.
  val progressValue by transition.animateFloat(
      initialValue = 0.1f,
      targetValue = 0.9f,
      animationSpec =
          infiniteRepeatable(
              animation =
                  tween(
                      durationMillis = 1000,
                      delayMillis = 0,
                      easing = FastOutLinearInEasing,
                  ),
              repeatMode = RepeatMode.Restart,
          ),
  )

  if (showDialog) {
    Popup(
        alignment = Alignment.Center,
        onDismissRequest = {
          showDialog = false
        },
    ) {
      // Full-screen transparent layer; tapping anywhere closes the loading popup
      Column(
          modifier =
              Modifier
                  .fillMaxSize()
                  .background(Color.Transparent)
                  .clickable { showDialog = false },
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        Card(elevation = 80.dp) {
          // The background is drawn before alpha, so the black square stays opaque and only the
          // children draw at 80%. The 20dp padding leaves a 60dp area, which matches the
          // indicator.
          Box(
              modifier =
                  Modifier
                      .size(100.dp)
                      .background(Color.Black)
                      .alpha(0.8f)
                      .padding(20.dp),
          ) {
            CircularProgressIndicator(
                progress = progressValue,
                modifier =
                    Modifier
                        .graphicsLayer {
                          // Rotating the whole layer spins the arc around the center of its 60dp
                          // box.
                          rotationZ = rotationValue
                        }
                        .size(60.dp),
                color = Color(0xFFFF0000),
                strokeWidth = 3.dp,
            )
            // The 6dp padding plus 48dp size makes 60dp, the same as the ring. Both sit at the
            // Box's top-start, so the circular logo lands inside the ring with a 6dp gap.
            Image(
                painter = painterResource(R.mipmap.logo),
                contentDescription = "logo",
                modifier =
                    Modifier
                        .padding(6.dp)
                        .size(48.dp)
                        .clip(CircleShape),
            )
          }
        }
      }
    }
  }
}
