/*
 * Shows a labelled row that opens a pop-up list of choices and then displays the one picked. Two
 * remembered states drive it: one holds the text shown on the row and the other says whether the
 * pop-up is open. Tapping the row opens the pop-up. Tapping an item closes it, stores that item's
 * text and passes the item to the caller. Dismissing the pop-up closes it without changing the
 * selection.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All parameters have defaults, so with no arguments the row shows an empty label and opens
 * nothing.
 */
@ExperimentalMaterialApi
@Composable
fun MySelectForm(
    label: String = "",
    isRequired: Boolean? = false,
    list: List<ItemObj> = emptyList(),
    onSelect: ((ItemObj) -> Unit)? = null,
) {
    // The picked text lives only here and is never set from outside, so it starts empty whenever
    // this composable enters composition.
    val selected = remember { mutableStateOf("") }
    val showSelect = remember { mutableStateOf(false) }
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // With an empty list, tapping the row still sets the open flag but nothing is drawn; if items
    // arrive later while the flag is true, the pop-up appears at once.
    if (showSelect.value && list.isNotEmpty()) {
        AnyPopDialog(
            properties = AnyPopDialogProperties(direction = DirectionState.LEFT),
            onDismissRequest = { showSelect.value = false },
            content = {
                LazyColumn(
                    modifier = Modifier.background(Color.White),
                ) {
                    // The label is repeated as a centred bold heading above the choices.
                    item {
                        Text(
                            text = label,
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // Items are keyed by their value combined with their position
                    itemsIndexed(list, key = { index, item -> item.value + index }) { _, item ->
                        Text(
                            text = item.value ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    coroutineScope.launch {
                                        showSelect.value = false
                                        // A null value is stored as an empty string, so the row
                                        // then shows no text.
                                        selected.value = item.value ?: ""
                                        // The caller receives the whole item, including a null
                                        // value, after the local state has been updated.
                                        onSelect?.invoke(item)
                                    }
                                }
                                .padding(8.dp),
                        )
                    }
                }
            },
        )
    }
    Row(
        modifier = Modifier
            .clickable(onClick = { coroutineScope.launch { showSelect.value = true } })
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null is treated the same as false, so no red asterisk is drawn.
        if (isRequired == true) {
            Text("* ", color = Color.Red)
        }
        // Weight 1f lets the label take the spare width, which pushes the picked text and arrow to
        // the row's end.
        Text(label, modifier = Modifier.weight(1f))
        Text(text = selected.value)
        Icon(Icons.Filled.KeyboardArrowRight, "")

    }
}

/** One choice of a [MySelectForm]; value is the text shown. */
data class ItemObj(val value: String?)
