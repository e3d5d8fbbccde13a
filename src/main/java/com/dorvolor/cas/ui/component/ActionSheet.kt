package com.dorvolor.cas.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

/** One row of an action sheet; onClick runs when the row is picked. */
class ActionSheetItem(val title: String, val onClick: () -> Unit)

/** What an [ActionSheet] shows: show() opens it with the given rows, picking one closes it. */
class ActionSheetState {
    var visible by mutableStateOf(false)
        private set
    var options by mutableStateOf(emptyList<ActionSheetItem>())
        private set
    private var onClick: (index: Int) -> Unit = {}

    fun show(options: List<ActionSheetItem>, onClick: (index: Int) -> Unit) {
        this.options = options
        this.onClick = onClick
        visible = true
    }

    fun hide() {
        visible = false
    }

    /** Closes the sheet, then runs the row's own action and the callback given to show(). */
    fun select(index: Int) {
        hide()
        options[index].onClick()
        onClick(index)
    }
}

@Composable
fun rememberActionSheetState(): ActionSheetState = remember { ActionSheetState() }

/** Bottom sheet with one row per option of [state] and a cancel row. */
@Composable
fun ActionSheet(state: ActionSheetState) {
    WePopup(visible = state.visible, onClose = state::hide) {
        state.options.forEachIndexed { index, item ->
            ActionSheetRow(item.title, colorResource(R.color.black_333)) { state.select(index) }
            Divider()
        }
        ActionSheetRow("取消", colorResource(R.color.grey), state::hide)
    }
}

@Composable
private fun ActionSheetRow(text: String, color: Color, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        color = color,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
}
