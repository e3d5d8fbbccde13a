/*
 * A single-line text field that draws its own decorated row around the input. The row can hold a
 * start image, a hint, a clear icon, a password show/hide toggle and, for CODE input, a send-code
 * button that turns into a seconds countdown. The caller owns the text: it is read through the
 * value lambda on each recomposition, and every edit, including the clear icon, goes back through
 * onValueChange. The countdown is an int animation counting milliseconds, and the remaining
 * seconds shown in the row are derived from its current value.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

/**
 * startIcon uses -1 to mean no start image. Any other value is passed to painterResource as a
 * drawable id.
 */
@Composable
fun MyInput(
    value: () -> String,
    hint: String = "请输入",
    modifier: Modifier = Modifier,
    closeIconModifier: Modifier = Modifier,
    bgColor: Color = Color.White,
    startIcon: Int = -1,
    iconSpacing: Dp = 6.dp,
    inputType: InputType = InputType.TEXT,
    countdownSeconds: () -> Int = { 0 },
    onCounDownFinishedListener: (() -> Unit)? = null,
    onButtonClickListener: ((String) -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    rightView: (@Composable () -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    // Set by the onFocusChanged modifier on the field, so the clear icon appears only while the
    // field is focused.
    val hasFocus = remember { mutableStateOf(false) }
    // Starts false only for Password keyboards, so those fields begin masked. This is remembered
    // without a key, so it keeps the keyboard type from first composition.
    val isShowPassword =
        remember { mutableStateOf(keyboardOptions.keyboardType != KeyboardType.Password) }
    // 倒计时动画，结束时回调 onCounDownFinishedListener
    val countDownAnim = animateIntAsState(
        targetValue = countdownSeconds() * 1000,
        animationSpec = tween(
            durationMillis = countdownSeconds() * 1000,
            delayMillis = 0,
            easing = LinearEasing
        ),
        finishedListener = { onCounDownFinishedListener?.invoke() }
    )
    // A new PasswordVisualTransformation is created on each recomposition while masked.
    val visualTransformation =
        if (isShowPassword.value) VisualTransformation.None else PasswordVisualTransformation()
    BasicTextField(
        value = value(),
        onValueChange = onValueChange,
        modifier = modifier.onFocusChanged { hasFocus.value = it.isFocused },
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = @Composable {
            // The row gives every field a fixed 42dp height and rounded background, whatever
            // height the modifier sets.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .background(bgColor, RoundedCornerShape(4.dp))
                    .padding(vertical = 0.dp, horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                if (startIcon != -1) {
                    Image(
                        painter = painterResource(startIcon),
                        contentDescription = null,
                    )
                    Spacer(Modifier.width(iconSpacing))
                }
                // With weight 1f, the text area takes whatever width the icons leave. The hint and
                // the inner field it() share the same box, so the hint sits under the cursor.
                Box(Modifier.weight(1f)) {
                    if (value().isEmpty())
                        Text(
                            text = hint, color = colorResource(R.color.grey), fontSize = 13.sp
                        )
                    it()
                }
                // The clear icon does not edit text itself. It asks the caller to set an empty
                // string through onValueChange.
                if (hasFocus.value && value().isNotEmpty())
                    Icon(
                        imageVector = Icons.Filled.Clear,
                        null,
                        modifier = closeIconModifier.clickable { onValueChange("") },
                        tint = colorResource(R.color.grey)
                    )
                // The toggle shows icon_lock while text is visible and icon_unlock while masked.
                // Tapping it flips the masking.
                if (keyboardOptions.keyboardType == KeyboardType.Password)
                    Icon(
                        painter = painterResource(if (isShowPassword.value) R.mipmap.icon_lock else R.mipmap.icon_unlock),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { isShowPassword.value = !isShowPassword.value },
                        tint = colorResource(R.color.grey)
                    )
                if (inputType == InputType.CODE) {
                    // The animation's value climbs from its old target toward
                    // countdownSeconds()*1000 over that many milliseconds. For example, with 60
                    // seconds and an animated value of 15500, integer division gives 15, so
                    // counter is 45. Counter reaches 0 when the animation ends, and the finished
                    // listener runs at that point.
                    val counter = countdownSeconds() - countDownAnim.value / 1000
                    // The button shows when no countdown is set or it has run out. Its click
                    // passes an empty string, not the field text, to onButtonClickListener.
                    AnimatedVisibility(countdownSeconds() == 0 || counter <= 0) {
                        Text(
                            text = "发送验证码",
                            modifier = Modifier
                                .padding(start = 8.dp, end = 3.dp)
                                .clickable { onButtonClickListener?.invoke("") },
                            color = colorResource(R.color.blue),
                            fontSize = 13.sp
                        )
                    }
                    // This is the exact opposite of the button's condition, so only one of the two
                    // texts is visible at once.
                    AnimatedVisibility(countdownSeconds() > 0 && counter > 0) {
                        Text(
                            text = "${counter}秒",
                            modifier = Modifier
                                .padding(start = 8.dp, end = 3.dp),
                            color = colorResource(R.color.grey),
                            fontSize = 13.sp
                        )
                    }
                }

                // Any caller-supplied view is drawn last, at the end of the row after all built-in
                // icons.
                rightView?.invoke()
            }
        }
    )
}

/** TEXT is a plain field; CODE adds the send-code button and its countdown. */
enum class InputType { TEXT, CODE }
