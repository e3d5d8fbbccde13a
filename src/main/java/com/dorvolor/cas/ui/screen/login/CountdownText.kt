/*
 * Shows the seconds left from a millisecond count: 15500 ms gives 60 - 15, shown as "45秒", through
 * integer division.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun AnimatedVisibilityScope.CountdownText(elapsed: State<Int>) {
    // elapsed 以毫秒计, 显示剩余秒数
    Text("${60 - elapsed.value / 1000}秒")
}
