/*
 * Draws one tappable form row with an optional red asterisk for required fields, the label, the
 * current value and a right-arrow icon. Tapping anywhere on the row forwards to onClick. Because
 * clickable is applied before padding, the 8.dp padding area also responds to taps.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@ExperimentalMaterialApi
@Composable
fun MyForm(
    label: String = "",
    value: String = "",
    isRequired: Boolean? = false,
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .clickable {
                // A null onClick leaves the row tappable, but a tap does nothing.
                onClick?.invoke()
            }
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isRequired is nullable, so comparing it with true treats both null and false as not
        // required.
        if (isRequired == true) {
            Text(
                text = "* ",
                color = Color.Red
            )
        }
        // weight(1f) gives the label all width left after the asterisk, value and icon, which
        // pushes those to the right edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f)
        )
        Text(
            text = value
        )
        // The empty content description leaves the arrow without a spoken label.
        Icon(Icons.Filled.KeyboardArrowRight, "")
    }
}
