/*
 * Adds a click handler that shows no ripple or other press indication.
 */
package com.dorvolor.appbase.expand

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * 点击去除水波纹
 */
fun Modifier.clickableWithoutRipple(
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = composed {
    // composed gives each use site its own composition, so remember keeps one interaction source
    // per modified element across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = { onClick() }
    )
}
