package com.dorvolor.appbase.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup

@Composable
fun Loading() {
    // Starts visible. Nothing sets it back to true, so once hidden it stays hidden until Loading
    // leaves and re-enters composition.
    var showDialog by remember { mutableStateOf(true) }

    if (showDialog) {
        Popup(
            alignment = Alignment.Center,
            onDismissRequest = {
                showDialog = false
            }
        ) {
            // Because this column fills the popup and is clickable, a tap anywhere inside the
            // popup hides it, just like a dismiss request.
            Column(
                modifier = Modifier.fillMaxSize().background(Color.Transparent).clickable { showDialog = false },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Card(elevation = 10.dp) {
                }
            }

        }
    }

}


@Preview(showBackground = true)
@Composable
fun RedDotTest() {
    Loading()
}
