/*
 * Draws a circular countdown: a thin circle outline plus a filled wedge that starts at the top and
 * sweeps linearly from 0 to targetValue() degrees over second() seconds. One effect starts the
 * animation whenever second() changes, or resets it to 0 when second() is zero or less. A derived
 * isEnd flag watches the animated value, and a second effect, once that flag turns true, resets
 * the wedge and calls the listener after 100 ms. Because the Canvas reads animateTween.value while
 * drawing, it redraws on each animation frame.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 自定义  倒  计  时
 */
@Composable
fun MyCountDown(
    size: Dp = 24.dp,
    second: () -> Int = { 0 },
    targetValue: () -> Float = { 360f },
    onCounDownFinishedListener: (() -> Unit)? = null
) {
    // The callback runs after a delay in a coroutine that is not restarted when the parameter
    // changes, so this keeps it pointing at the latest listener.
    val listener by rememberUpdatedState(newValue = onCounDownFinishedListener)
    val openScope = rememberCoroutineScope()

    // 开启动画
    val animateTween = remember {
        Animatable(0f)
    }

    // True once the value is within 1 of targetValue, e.g. above 359 for 360; a targetValue of 0
    // or less never ends, and derivedStateOf only notifies readers when the boolean flips.
    val isEnd = remember {
        derivedStateOf {
            targetValue() > 0 && animateTween.value > targetValue() - 1
        }
    }

    // Keyed on second(), so a new count re-runs the animation from the current value, lasting 1000
    // * second() ms, e.g. 5 gives 5000 ms.
    LaunchedEffect(second()) {
        if (second() > 0) {
            animateTween.animateTo(
                targetValue(),
                animationSpec = tween(
                    durationMillis = 1000 * second(),
                    delayMillis = 0,
                    easing = LinearEasing
                )
            )
        } else {
            animateTween.stop()
            animateTween.snapTo(0f)
        }
    }

    // 倒计时结束后回调
    LaunchedEffect(isEnd.value) {
        if (isEnd.value) {
            // Uses the composable's scope rather than the effect's, because snapTo(0f) makes isEnd
            // false, which restarts this effect and would otherwise cancel the pending callback.
            openScope.launch {
                // 停止动画后，瞬间调用snapTo方法回到起始值
                animateTween.stop()
                animateTween.snapTo(0f)
                delay(100L)
                listener?.invoke()
            }
        }
    }

    Canvas(
        modifier = Modifier
            .size(size)
        ,
        onDraw = {
            // 画 圆
            drawCircle(
                color = Color(0xFFE5E7EB),
                size.toPx() / 2,
                style = Stroke(
                    width = 3.dp.toPx()
                )
            )
            // 画扇形
            drawArc(
                color = Color(0xFFE5E7EB),
                startAngle = -90f,
                sweepAngle = animateTween.value,
                useCenter = true
            )
        }
    )
}
