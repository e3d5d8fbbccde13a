/*
 * Shows content in a white, top-rounded sheet at the bottom of a full-screen dialog that slides in
 * and out and can be dragged down to close. WePopup keeps the dialog composed for a while after a
 * hide so that PopupContainer's AnimatedVisibility can run its exit transition. It then builds the
 * sheet around one offsetY state. The draggable gesture and, when dragging is enabled, a nested
 * scroll connection both feed offsetY, and the sheet draws at an animated copy of it. handleDrag
 * and handleDragStopped decide how the sheet moves and whether releasing it closes the sheet or
 * snaps it back.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvolor.appbase.expand.clickableWithoutRipple
import com.dorvolor.cas.R
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

@Composable
fun WePopup(
    visible: Boolean,
    title: String? = null,
    enterTransition: EnterTransition = slideInVertically(animationSpec = tween(150)) { it },
    exitTransition: ExitTransition = slideOutVertically(animationSpec = tween(150)) { it },
    padding: PaddingValues = PaddingValues(12.dp),
    draggable: Boolean = true,
    onClose: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Starts false, becomes true right after visible turns true, and becomes false only after the
    // hide delay.
    val recompositionVisible = remember { mutableStateOf(false) }

    // Keep the dialog composed a little longer on hide so the exit animation can run
    LaunchedEffect(visible) {
        if (visible.not()) {
            // The 200 ms wait is longer than the default 150 ms tweens. Because LaunchedEffect
            // restarts on every change of visible, showing again within the wait cancels the
            // pending false.
            delay(200)
        }
        recompositionVisible.value = visible
    }
    if (visible || recompositionVisible.value) {
        PopupContainer(
            visible = visible && recompositionVisible.value,
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            onClose = onClose,
        ) {
            // Measured size in pixels of the box inside its padding. It is 0 until the first
            // layout.
            var height by remember { mutableStateOf(0) }
            val offsetY = remember { mutableStateOf(0) }
            // Animating toward offsetY makes the snap back to 0 glide instead of jumping.
            val animatedOffsetY by animateIntAsState(offsetY.value)
            val state = rememberDraggableState { handleDrag(offsetY, it) }
            val nestedScrollModifier = if (draggable) {
                Modifier.nestedScroll(
                    remember(height) {
                        PopupNestedScrollConnection(offsetY, height, onClose)
                    }
                )
            } else Modifier
            Box(
                Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(0, animatedOffsetY) }
                    .draggable(
                        state = state,
                        orientation = Orientation.Vertical,
                        enabled = draggable,
                        onDragStopped = { handleDragStopped(offsetY, height, onClose) }
                    )
                    .then(nestedScrollModifier)
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                    .background(Color.White)
                    .clickableWithoutRipple(onClick = {})
                    .padding(padding)
                    .onSizeChanged { height = it.height },
                contentAlignment = Alignment.TopStart
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    if (draggable) DraggableLine()
                    if (title != null) PopupTitle(title)
                    content()
                }
            }
        }
    }
}

@Composable
private fun PopupContainer(
    visible: Boolean,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition,
    onClose: () -> Unit,
    content: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .clickableWithoutRipple(onClick = { onClose() }),
            contentAlignment = Alignment.BottomCenter
        ) {
            AnimatedVisibility(visible = visible, enter = enterTransition, exit = exitTransition) {
                content()
            }
        }
    }
}

@Composable
private fun DraggableLine() {
    Box(
        Modifier
            .fillMaxWidth()
            .offset(y = -12.dp)
            .padding(top = 12.dp), contentAlignment = Alignment.Center
    ) {
        Box(
            Modifier
                .size(40.dp, 4.dp)
                .background(Color.Gray, RoundedCornerShape(2.dp))
        )
    }
}

@Composable
private fun PopupTitle(title: String) {
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.black_333)
        )
    }
}

internal fun handleDrag(offsetY: MutableState<Int>, delta: Float) {
    // The delta is in pixels and positive downward. Clamping at 0 stops the sheet from being
    // dragged above its resting place. For example, an offset of 10 with a delta of -25.4 gives
    // -15, which is clamped to 0.
    offsetY.value = (offsetY.value + delta.roundToInt()).coerceAtLeast(0)
}

internal fun handleDragStopped(offsetY: MutableState<Int>, height: Int, onClose: () -> Unit) {
    // Closes once the sheet is pulled past half its height; otherwise it snaps back. With a height
    // of 600, an offset of 301 closes and 300 returns to 0. Closing leaves offsetY unchanged.
    if (offsetY.value > height / 2) onClose() else offsetY.value = 0
}

/** Bottom sheet shown while show is true; a tap outside, back or a drag down calls onDismiss. */
@Composable
fun BottomSheetDialog(show: Boolean, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Uses every WePopup default: no title, 150 ms slides, 12 dp padding and dragging enabled.
    WePopup(visible = show, onClose = onDismiss, content = content)
}
