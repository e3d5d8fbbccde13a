/*
 * Keeps the OTP list screen's pull-to-refresh indicator and icons on one object; each lambda reads
 * its colors from resources when it runs, so it can only be invoked inside composition.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.dorvolor.cas.R

/**
 * Fixed composable lambdas shared by the OTP list screen, so each content slot reuses one instance
 * instead of allocating a new lambda.
 */
object OtpListComposables {
  /**
   * Fits a swipe-refresh indicator slot: triggerDistance passes straight through, so the indicator
   * tracks the same pull that starts a refresh, and while refreshing it rests 30dp down.
   */
  @JvmField
  val refreshIndicator: @Composable (SwipeRefreshState, Dp) -> Unit = { state, triggerDistance ->
        SwipeRefreshIndicator(
            refreshTriggerDistance = triggerDistance,
            state = state, contentColor = colorResource(R.color.black), backgroundColor =
            colorResource(R.color.white), scale = true, refreshingOffset = 30.dp
        )
      }
  /**
   * A null description keeps screen readers from announcing this icon.
   */
  @JvmField
  val searchIcon: @Composable () -> Unit = {
        Icon(imageVector =
            Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(22.dp),
            tint = colorResource(R.color.blue))
      }
  @JvmField
  val addIcon: @Composable () -> Unit = {
        Icon(
          imageVector =
          Icons.Filled.Add,
          contentDescription = null,
          modifier =
          Modifier.size(18.dp),
          tint = colorResource(R.color.blue)
        )
      }
  /**
   * Unlike the other icons it has a description, so screen readers announce it, and it is tinted
   * white, not resource blue.
   */
  @JvmField
  val addButtonIcon: @Composable () -> Unit = {
        Icon(
          imageVector = Icons.Filled.Add,
          contentDescription = "添加",
          modifier = Modifier.size(32.dp), tint = Color.White)
      }
}
