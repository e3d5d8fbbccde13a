/*
 * Draws an empty-content placeholder: a 100 dp wide image centred over a small fixed caption,
 * inside a full-width transparent column.
 */
package com.dorvolor.appbase.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.appbase.R

@Composable
fun NoDatasUI() {

    // padding(0.dp, 50.dp) is horizontal then vertical, so the column gets 50 dp above and below
    // and none at the sides.
    Column(
        modifier = Modifier
            .background(color = Color.Transparent)
            .fillMaxWidth()
            .padding(0.dp, 50.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.mipmap.no_datas),
            contentDescription = "",
            modifier = Modifier.width(100.dp)
        )

        // The caption is a literal string, not a string resource, drawn at 12 sp with 8 dp of
        // padding on every side.
        Text(
            text = "暂无数据",
            modifier = Modifier.padding(8.dp),
            color = colorResource(R.color.cd),
            fontSize = 12.sp
        )
    }
}
