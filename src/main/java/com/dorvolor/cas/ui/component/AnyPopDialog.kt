package com.dorvolor.cas.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvolor.appbase.expand.clickableWithoutRipple

/** The screen edge an [AnyPopDialog] slides in from. */
enum class DirectionState { LEFT, TOP, RIGHT, BOTTOM }

class AnyPopDialogProperties(val direction: DirectionState)

/**
 * Dialog whose content slides in from properties.direction and stays against that edge: a side
 * panel 80% wide for LEFT and RIGHT, a full-width sheet for TOP and BOTTOM. Back or a tap outside
 * the content calls onDismissRequest.
 */
@Composable
fun AnyPopDialog(
    properties: AnyPopDialogProperties,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    val direction = properties.direction
    val horizontal = direction == DirectionState.LEFT || direction == DirectionState.RIGHT
    // Starts hidden and targets visible, so the enter transition runs when the dialog opens.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .clickableWithoutRipple(onClick = onDismissRequest),
            contentAlignment = when (direction) {
                DirectionState.LEFT -> Alignment.CenterStart
                DirectionState.TOP -> Alignment.TopCenter
                DirectionState.RIGHT -> Alignment.CenterEnd
                DirectionState.BOTTOM -> Alignment.BottomCenter
            }
        ) {
            AnimatedVisibility(
                visibleState = visibleState,
                enter = when (direction) {
                    DirectionState.LEFT -> slideInHorizontally { -it }
                    DirectionState.TOP -> slideInVertically { -it }
                    DirectionState.RIGHT -> slideInHorizontally { it }
                    DirectionState.BOTTOM -> slideInVertically { it }
                }
            ) {
                Box(
                    (if (horizontal) Modifier.fillMaxHeight().fillMaxWidth(0.8f) else Modifier.fillMaxWidth())
                        .clickableWithoutRipple(onClick = {})
                ) {
                    content()
                }
            }
        }
    }
}
