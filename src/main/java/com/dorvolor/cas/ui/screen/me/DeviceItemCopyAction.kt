package com.dorvolor.cas.ui.screen.me

import androidx.compose.ui.geometry.Offset
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.bean.DeviceBean

/**
 * Long-press handler that copies the device's customCode and confirms with a short toast.
 */
internal class DeviceItemCopyAction(
    private val bean: DeviceBean
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        ClipboardUtils.copyText(bean.customCode)
        ToastUtils.showShort("复制成功")
    }
}
