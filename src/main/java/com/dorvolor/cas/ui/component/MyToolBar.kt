package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.ui.theme.WHITE

/**
 * White top bar with a back arrow and a centred title. The screens draw under the status bar, so
 * the bar keeps below it.
 */
@Composable
fun MyToolBar(
    title: String,
    onBack: () -> Unit
) {
    TopAppBar(
        modifier = Modifier.statusBarsPadding(),
        backgroundColor = WHITE,
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "返回")
            }
        },
        title = {
            // The 68dp end padding matches the navigation icon's width, so the title centres on
            // the bar.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 68.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    )
}
