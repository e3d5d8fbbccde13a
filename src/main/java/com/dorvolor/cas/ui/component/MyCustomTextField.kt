/*
 * Draws a single-line text input in a horizontal row, with optional composables on either side and
 * a hint shown while the text is blank. The field keeps no text state of its own. It shows `value`
 * and reports each edit through onTextChange, so typing only appears once the caller passes the
 * new string back in.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.dorvolor.cas.R

/**
 * The default hintTextStyle reads a color resource, so it is resolved during composition.
 */
@Composable
fun MyCustomTextField(
    value: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
    onTextChange: (String) -> Unit = {},
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: (String) -> Unit = {},
    hintTextStyle: TextStyle = TextStyle(color = colorResource(R.color.black_999))
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingIcon?.invoke()
        // weight(1f) gives the field whatever width the leading and trailing icons leave free.
        BasicTextField(
            value = value,
            onValueChange = { onTextChange(it) },
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            singleLine = true,
            keyboardOptions = keyboardOptions,
            // Any IME action hands the current text to the caller
            keyboardActions = KeyboardActions {
                // This is the `value` from the latest composition, which is the text the caller
                // last supplied.
                keyboardActions(value)
            },
            onTextLayout = {},
            cursorBrush = SolidColor(colorResource(R.color.black_666))
        ) {
            // The hint shows only for blank text and a non-empty hint. A value of "   " still
            // shows the hint, while a hint of "" falls through to the plain field.
            if (value.isBlank() && !hint.isNullOrEmpty()) {
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // it() is the inner editable field. Every branch must call it, or no text or
                    // cursor is drawn.
                    it()
                    Text(
                        text = hint ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        style = hintTextStyle
                    )
                }
            } else {
                it()
            }
        }
        // The trailing icon is placed after the weighted field, at the row's end.
        trailingIcon?.invoke()
    }
}
