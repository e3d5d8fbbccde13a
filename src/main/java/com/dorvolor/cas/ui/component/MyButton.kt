/*
 * Draws a full-width, 42 dp tall Material button filled with the background argument, labelled
 * with text in the given color at 14 sp, and passing clicks straight to onClick.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.R

@Composable
fun MyButton(
    text: String = "",
    color: Color = Color.White,
    background: Color = colorResource(id = R.color.blue),
    onClick: () -> Unit
) {
    // Only the background colour is overridden; the default background is read from resources
    // during composition.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = background
    )
    // The transparent background paints nothing visible; the visible fill comes from colors.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .background(
                color = Color.Transparent,
                shape = RoundedCornerShape(4.dp)
            ),
        colors = colors
    ) {
        Text(
            text = text,
            modifier = Modifier.background(Color.Transparent),
            color = color,
            fontSize = 14.sp
        )
    }
}
