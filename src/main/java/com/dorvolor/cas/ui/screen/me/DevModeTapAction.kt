/*
 * Tap handler that counts taps in the two caller-owned Compose states and toggles the persisted
 * developMode flag on the fifth quick tap, then shows a toast asking for a restart.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

internal class DevModeTapAction(
    private val onTapTimeMillis: MutableState<Long>,
    private val onTapTimes: MutableState<Int>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The two-second window runs from the first tap only, so taps at 0, 500, 1000, 1500 and
        // 1900 ms toggle, but a tap at 2100 ms resets the count.
        if (System.currentTimeMillis() - onTapTimeMillis.value > 2000) {
            onTapTimes.value = 0
        }
        onTapTimes.value = onTapTimes.value + 1
        // From the sixth tap on, nothing happens until the window expires, so one burst toggles
        // once.
        when (onTapTimes.value) {
            1 -> {
                onTapTimeMillis.value = System.currentTimeMillis()
            }

            5 -> {
                val developMode = SPUtils.getInstance().getBoolean("developMode", false)
                SPUtils.getInstance().put("developMode", !developMode)
                ToastUtils.showLong(
                    "已${if (developMode) "关闭" else "开启"}开发者模式，请退出并重启APP"
                )
            }
        }
    }
}
