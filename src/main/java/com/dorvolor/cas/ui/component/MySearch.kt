/*
 * Draws a single-line search bar whose text is owned by the caller: it reads the current text
 * through valueProvider and reports every edit, including clearing, through onValueChange. A
 * search is sent to onSeach either from the blue button inside the field or from the keyboard's
 * Search action. A clear icon appears only while there is text. Nothing is stored here, so the
 * caller must update what valueProvider returns for typed input to show.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

/**
 * The caller can pass its own requester to move focus into the field. Placeholder defaults to a
 * Chinese prompt text.
 */
@Composable
fun MySearch(
    valueProvider: () -> String?,
    placeholder: String = "请输入",
    requester: FocusRequester = FocusRequester(),
    onSeach: () -> Unit,
    onValueChange: (String) -> Unit,
) {

    // A null from the provider is treated as empty text, so the field shows the placeholder and no
    // clear icon.
    val value = valueProvider() ?: ""
    // Keyed on value, so the derived state is rebuilt whenever the text changes and always matches
    // the text shown.
    val isTextEmpty by remember(value) {
        derivedStateOf {
            value.isEmpty()
        }
    }
    // A white strip with 4dp padding surrounds the grey rounded field.
    Box(
        modifier = Modifier
            .background(color = Color.White)
            .fillMaxWidth()
            .padding(4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // This field is controlled: it shows value, and keystrokes only reach the screen after the
        // caller updates its state from onValueChange.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(color = colorResource(id = R.color.grey_e4), shape = RoundedCornerShape(8.dp))
                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                .focusRequester(requester),
            textStyle = TextStyle(fontSize = 12.sp),
            placeholder = { Text(text = placeholder) },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, "") },
            trailingIcon = {
                Row(verticalAlignment = Alignment.CenterVertically) {

                    // For example, with text "ab" the icon is shown; after clearing to "" it is
                    // removed on the next recomposition.
                    if (!isTextEmpty) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            "",
                            modifier = Modifier
                                .padding(horizontal = 4.dp, vertical = 0.dp)
                                .clickable {
                                    // Clearing goes through the same callback as typing, so the
                                    // caller sees one path for all text changes.
                                    onValueChange("")
                                }
                        )
                    }

                    // This button and the keyboard Search action both call onSeach with no
                    // arguments, so the caller reads the query from its own state.
                    Button(
                        onClick = {
                            onSeach()
                        },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.blue),
                            contentColor = colorResource(id = R.color.white)
                        ),
                        content = { Icon(imageVector = Icons.Filled.Search, "") }
                    )
                }

            },

            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSeach() }),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent, //背景色
                cursorColor = Color.Gray, //光标
                focusedIndicatorColor = Color.Transparent,//选中时底部横线
                unfocusedIndicatorColor = Color.Transparent, //未选中时底部横线
                disabledIndicatorColor = Color.Transparent,//未启用时底部横线
                errorIndicatorColor = Color.Transparent
            )
        )
    }

}
