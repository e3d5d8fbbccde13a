package com.dorvolor.cas.ui.screen.device

import androidx.compose.ui.geometry.Offset
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.bean.DeviceBean

/**
 * Long-press handler that copies customCode; the press position itself is ignored.
 */
class CopyCustomCodeAction(private val bean: DeviceBean) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        ClipboardUtils.copyText(bean.customCode)
        ToastUtils.showShort("复制成功")
    }
}
