/*
 * Draws each cell of a verification code input by passing a per-cell lambda to
 * BaseVerificationCodeTextField, which supplies the cell count, the cell index and the code typed
 * so far, and receives onVerify unchanged. Each cell derives one of three states from its index
 * relative to the code length. That state picks the colours, elevation and content. The cell
 * awaiting input blinks an underscore, driven by a coroutine that toggles remembered state.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R
import kotlinx.coroutines.delay

@ExperimentalComposeUiApi
@Composable
fun VerificationCodeTextField(
    modifier: Modifier = Modifier,
    onVerify: (String) -> Unit = {}
) {
    BaseVerificationCodeTextField(
        modifier = modifier,
        onVerify = onVerify
    ) { count, index, code ->
        val entered = index < code.length
        // Only the cell just past the last typed character is inputting. With code "12" and count
        // 4, cells 0 and 1 are entered, cell 2 is inputting and cell 3 is pending. Once the code
        // fills every cell, none is inputting.
        val inputting = index == code.length
        val state = when {
            entered -> CodeState.ENTERED
            inputting -> CodeState.INPUTTING
            else -> CodeState.PENDING
        }

        // Size and font shrink as count grows, using integer division. Count 6 gives 42 dp and 24
        // sp, and count 5 gives 50 dp and 28 sp.
        val containerSize = 252 / count
        val fontSize = (144 / count).sp

        val backgroundColor = when (state) {
            CodeState.ENTERED -> colorResource(R.color.blue)
            CodeState.INPUTTING -> Color.White
            CodeState.PENDING -> Color(0xFFF0F0F0)
        }

        val border = when (state) {
            CodeState.PENDING -> Color(0xFFF0F0F0)
            else -> colorResource(R.color.blue)
        }

        val elevation = when (state) {
            CodeState.ENTERED -> 3.dp
            CodeState.INPUTTING -> 6.dp
            CodeState.PENDING -> 0.dp
        }

        val contentColor = when (state) {
            CodeState.ENTERED -> Color.White
            CodeState.INPUTTING -> Color.Gray
            CodeState.PENDING -> Color.Gray
        }

        // Remembered per cell, so each cell keeps its own blink phase across recompositions.
        var isInitState by remember {
            mutableStateOf(true)
        }

        // Blinks the input cursor
        val blinkInterval = 1000L
        // The key never changes, so the loop starts once when the cell enters composition and
        // stops only when it leaves. It flips the flag every second in every cell, but only the
        // inputting branch reads it.
        LaunchedEffect(key1 = blinkInterval) {
            while (true) {
                isInitState = !isInitState
                delay(blinkInterval)
            }
        }

        // Each state has a distinct elevation, so this key recreates the Card whenever the cell
        // changes state.
        key(elevation) {
            Card(
                modifier = Modifier.size(containerSize.dp),
                backgroundColor = backgroundColor,
                border = BorderStroke(1.dp, border),
                elevation = elevation
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    when (state) {
                        // Pending cells show only their grey background.
                        CodeState.PENDING -> {
                        }
                        CodeState.INPUTTING -> {
                            // The first toggle runs immediately, so the underscore is hidden for
                            // the first second and then alternates each second.
                            if (isInitState) {
                                Text(
                                    text = "_",
                                    style = TextStyle(
                                        color = contentColor,
                                        fontSize = fontSize,
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }
                        }
                        CodeState.ENTERED -> {
                            // Index lies within code here because the entered state requires index
                            // < code.length.
                            Text(
                                text = code[index].toString(),
                                style = TextStyle(
                                    color = contentColor,
                                    fontSize = fontSize,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
