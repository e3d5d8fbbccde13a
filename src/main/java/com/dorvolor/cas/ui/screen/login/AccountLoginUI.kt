/*
 * Builds a Compose login screen where the user types a phone number and a password. AccountLoginUI
 * owns both text values as remembered state and passes each one to InputUI as a getter lambda
 * together with a change callback. InputUI draws a single-line BasicTextField with a hint, a clear
 * button and, for password keyboards, a show/hide toggle. Every edit, including a clear, goes back
 * through the caller's onValueChange, so the caller decides whether the state changes.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyTitleBarUI

@Composable
fun AccountLoginUI() {
    // The back callback casts this context to AccountLoginActivity, so this screen has to be
    // hosted by that activity.
    val context = LocalContext.current
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Remembered so the pattern is compiled once rather than on every recomposition. It accepts
    // one or more digits only, so for example "138a" fails.
    val regex = remember { "^\\d+$".toRegex() }
    MyTitleBarUI(title = "账号密码登录", onClickBackCallBack = {
        (context as AccountLoginActivity).finish()
    }) {
        Column(
            Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "密码登录",
                color = colorResource(R.color.black_333),
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "账号密码登录仅用于已入职用户",
                color = colorResource(R.color.black_999),
                fontSize = 14.sp,
                modifier = Modifier.padding(vertical = 8.dp)
            )
            // The isEmpty check is needed because the regex requires at least one digit. Without
            // it, deleting the last character or tapping clear would be rejected. Typing "a" after
            // "13" fails the match, so phone stays "13".
            InputUI(
                text = { phone },
                hint = "请输入手机号",
                modifier = Modifier.padding(top = 24.dp),
                onValueChange = {
                    if (it.isEmpty() || it.matches(regex)) phone = it
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
            )
            // Every password edit is stored as is. The Password keyboard type makes InputUI start
            // masked and show the visibility toggle.
            InputUI(
                text = { password },
                hint = "请输入6-25位密码",
                modifier = Modifier.padding(bottom = 24.dp),
                onValueChange = {
                    password = it
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions {
                    // The Done key on the password field shows a short toast.
                    ToastUtils.showShort("完成")
                }
            )
            MyButton(text = "立即登录") {

            }
            Text(
                text = "验证码登录",
                color = Color(0xFFF55703),
                fontSize = 14.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                textAlign = TextAlign.End
            )
        }
    }
}

/**
 * Text field with a hint and an underline. It does not hold its text: it reads it through text()
 * and reports edits through onValueChange. A startIcon of -1 means no leading icon.
 */
@Composable
private fun InputUI(
    text: () -> String,
    hint: String = "请输入",
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    @DrawableRes startIcon: Int = -1,
    iconSpacing: Dp = 6.dp,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Kept up to date by onFocusChanged. Used only to show the clear button while the field is
    // focused.
    var hasFocus by remember { mutableStateOf(false) }
    // Starts true for non-password keyboards, so their text is never masked. Password fields start
    // masked.
    var showPassword by remember { mutableStateOf(keyboardOptions.keyboardType != KeyboardType.Password) }
    BasicTextField(
        modifier = modifier.onFocusChanged {
            hasFocus = it.isFocused
        },
        value = text(),
        onValueChange = {
            onValueChange(it)
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        decorationBox = { field ->
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // -1 is the no-icon sentinel. Any other value is loaded as a drawable.
                    if (startIcon != -1) {
                        Image(painter = painterResource(id = startIcon), contentDescription = null)
                        Spacer(Modifier.width(iconSpacing))// 图标与输入框间距
                    }
                    // weight(1f) gives the text area the width left over after the leading and
                    // trailing icons. The hint is drawn under the field in the same Box, so the
                    // cursor sits over it.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // 输入框为空时显示提示文字
                        if (text().isEmpty()) {
                            Text(
                                text = hint,
                                color = colorResource(R.color.black_999),
                                fontSize = 14.sp,
                            )
                        }
                        // BasicTextField's decorationBox must call the inner field exactly once.
                        field()
                    }
                    // Clearing sends "" through onValueChange, which AccountLoginUI's phone filter
                    // lets through thanks to its isEmpty check.
                    if (hasFocus && text().isNotEmpty()) {
                        // 显示清除按钮
                        Image(imageVector = Icons.Filled.Clear,
                            modifier = Modifier.clickable { onValueChange("") }, contentDescription = null)
                    }
                    // Shows Check while the text is visible and Lock while it is masked. Tapping
                    // flips showPassword, which switches the visualTransformation above.
                    if (keyboardOptions.keyboardType == KeyboardType.Password) {
                        Icon(
                            if (showPassword) Icons.Default.Check else Icons.Default.Lock,
                            "",
                            modifier = Modifier.clickable { showPassword = !showPassword })
                    }
                }
                // Draws the underline below the 48dp row across the full width.
                Divider()
            }
        }
    )
}
