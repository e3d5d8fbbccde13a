/*
 * Builds a click handler that opens a confirm dialog and deletes the current entry only on
 * confirm.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.MutableState

import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.ui.component.dialog.DialogState
import com.dorvolor.cas.viewmodel.OtpViewModel

fun deleteOtpAction(
    deleteDialog: DialogState,
    viewModel: OtpViewModel,
    obj: MutableState<OtpItemBean>
): () -> Unit
{
    return {
    deleteDialog.show(
        content = "确定删除改数据吗？",
        confirm = {
            deleteDialog.hide()
            viewModel.deleteOtp(id = obj.value.id ?: "")
        }, cancel = {
            deleteDialog.hide()
        }
    )
    }
}
