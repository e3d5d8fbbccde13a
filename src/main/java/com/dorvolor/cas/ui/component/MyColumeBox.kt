/*
 * Wraps content in a full-width column on a white background with 15 dp rounded corners.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorvolor.cas.ui.theme.WHITE

@Composable
fun MyColumeBox(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier is chained after the width and background, so any padding in it lands
    // inside the white box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(WHITE, RoundedCornerShape(15.dp))
            .then(modifier)
    ) {
        // The lambda runs with this column's scope as receiver, so weight and alignment calls work
        // inside it.
        content.invoke(this)
    }
}
