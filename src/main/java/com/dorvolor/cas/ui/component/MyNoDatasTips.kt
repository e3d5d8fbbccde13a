/*
 * Shows a full-width strip 60dp tall with a small grey "no data" message centred in it. The
 * message text is fixed, so callers cannot change it or react to taps.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

@Composable
fun MyNoDatasTips(){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        contentAlignment = Alignment.Center,
    ){
        // The text colour comes from the app's grey colour resource.
        Text("暂无数据",color = colorResource(id = R.color.grey),fontSize = 13.sp)
    }
}
