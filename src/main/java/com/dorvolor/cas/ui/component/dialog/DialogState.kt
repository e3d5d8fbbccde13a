package com.dorvolor.cas.ui.component.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * What a tips dialog shows; MyTipsDialog(state) draws it. Until show() is given actions, confirm
 * and cancel just hide the dialog.
 */
class DialogState {
    var visible by mutableStateOf(false)
        private set
    var content by mutableStateOf("")
        private set
    var confirm: () -> Unit = { hide() }
        private set
    var cancel: () -> Unit = { hide() }
        private set

    /** Shows the dialog; an argument left out keeps what the last call set. */
    fun show(
        content: String = this.content,
        confirm: () -> Unit = this.confirm,
        cancel: () -> Unit = this.cancel
    ) {
        this.content = content
        this.confirm = confirm
        this.cancel = cancel
        visible = true
    }

    fun hide() {
        visible = false
    }
}

@Composable
fun rememberDialogState(): DialogState = remember { DialogState() }
