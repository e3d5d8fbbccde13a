/*
 * Draws one grid cell for an auth system: a clickable column holding an icon loaded asynchronously
 * from its download path, centred above the system name, with the item looked up from the list by
 * index.
 */
package com.dorvolor.cas.ui.screen.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.dorvolor.cas.bean.AuthSystem

@Composable
fun LazyGridItemScope.MyGirdItemContent(
    items: List<AuthSystem?>,
    index: Int,
    onItemClickListener: (AuthSystem?) -> Unit
) {
    // The index must be in range; a null entry still renders, as a cell with empty text.
    val item = items[index]
    Column(
        modifier = Modifier.clickable {
            // The click passes the item as it is, so listeners can receive null.
            onItemClickListener(item)
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            modifier = Modifier.height(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // The 48dp box keeps the icon row the same height whatever size the loaded image has,
            // since the image is held at 28dp inside it.
            AsyncImage(
                model = item?.downloadPath,
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
        }

        Text(
            text = item?.systemName ?: "",
            modifier = Modifier.padding(bottom = 6.dp),
            color = Color(0xFF797D8C),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontSize = 13.sp
        )
    }
}
