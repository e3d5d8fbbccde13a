/*
 * Shows a larger empty-data placeholder: an image above a grey caption, centred in a full-width
 * box at least 100dp tall. The caption defaults to the same message as MyNoDatasTips but callers
 * can replace it. The image and caption sit in one column that passes taps to an optional
 * callback.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

@Composable
fun MyNoDatasTipsBig(
    text: String = "暂无数据",
    onClickCallBack: (() -> Unit)? = null,
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 100.dp),
        contentAlignment = Alignment.Center,
    ){
        MyColumn(
            modifier = Modifier
                .clickable(
                    onClick = {
                        onClickCallBack?.invoke()
                    }
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Image(
                painter = painterResource(id = R.mipmap.icon_nodatas),
                contentDescription = "nodatas",
                modifier = Modifier.height(100.dp)
            )
            Text(
                text = text,
                modifier = Modifier.padding(10.dp),
                color = colorResource(id = R.color.grey),
                fontSize = 13.sp
            )
        }

    }
}
