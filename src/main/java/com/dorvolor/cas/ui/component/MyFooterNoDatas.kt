/*
 * Shows the footer at the end of a list once no more data exists: a single full-width line of
 * small grey text, centered, with 16 dp of padding above and below.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

@Composable
fun MyFooterNoDatas() {
    Text(
        //No More Data
        text = "--  我是有底线的  --",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = colorResource(id = R.color.black_999),
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
