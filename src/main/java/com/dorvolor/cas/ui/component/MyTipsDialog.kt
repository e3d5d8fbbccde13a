/*
 * Shows an alert with the caller's tips text and confirm and cancel buttons, but only while show
 * is true. The second overload spreads a DialogState into the first one's parameters. The dialog
 * never closes itself, because every button and dismissal only runs an optional callback. The
 * caller has to set show (or state.visible) to false inside those callbacks, or the dialog stays
 * on screen.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.dialog.DialogState

@Composable
fun MyTipsDialog(
    show: Boolean,
    tips: String,
    confirmCallBack: (() -> Unit)? = null,
    cancelCallBack: (() -> Unit)? = null,
) {
    if (show) {
        // A dismiss request, such as tapping outside the dialog, runs the same cancelCallBack as
        // the cancel button, so the caller cannot tell the two apart. When the callback is null,
        // nothing happens.
        AlertDialog(onDismissRequest = {
            cancelCallBack?.invoke()
        }, confirmButton = {
            Text(
                "确定",
                modifier = Modifier
                    .padding(8.dp)
                    .clickable { confirmCallBack?.invoke() },
                color = colorResource(id = R.color.blue),
                fontWeight = FontWeight.Bold
            )
        }, dismissButton = {
            Text(
                "取消",
                modifier = Modifier
                    .padding(8.dp)
                    .clickable {
                        cancelCallBack?.invoke()
                    },
                color = colorResource(id = R.color.black_999),
            )
        }, title = { Text("提示") }, text = { Text(tips) })
    }
}

/** The dialog that [state] describes, shown while state.visible is true. */
@Composable
fun MyTipsDialog(state: DialogState) {
    // The arguments are passed by position: content becomes tips, confirm becomes confirmCallBack
    // and cancel becomes cancelCallBack.
    MyTipsDialog(state.visible, state.content, state.confirm, state.cancel)
}
