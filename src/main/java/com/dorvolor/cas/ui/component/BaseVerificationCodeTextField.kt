package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** How one box of a verification code stands: filled, next to fill, or still empty. */
enum class CodeState { ENTERED, INPUTTING, PENDING }

/**
 * Text field whose own text is hidden: it keeps up to count digits, draws content(count, index,
 * code) for each of the count boxes in a row, and calls onVerify once all count digits are in.
 */
@Composable
fun BaseVerificationCodeTextField(
    modifier: Modifier = Modifier,
    count: Int = 6,
    onVerify: (String) -> Unit,
    content: @Composable (count: Int, index: Int, code: String) -> Unit
) {
    var code by remember { mutableStateOf("") }
    BasicTextField(
        value = code,
        onValueChange = { text ->
            val digits = text.filter { it.isDigit() }.take(count)
            if (digits != code) {
                code = digits
                if (digits.length == count) onVerify(digits)
            }
        },
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        decorationBox = {
            // The inner text field is left out, so only the boxes show.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                repeat(count) { index -> content(count, index, code) }
            }
        }
    )
}
