/*
 * Counts taps and flips a stored developer-mode flag through SPUtils on the fifth tap of a window,
 * then shows a toast.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

// Five taps within two seconds of the first one toggle developer mode.
internal class TapCounter(
    private val onTapTimeMillis: MutableState<Long>,
    private val onTapTimes: MutableState<Int>
) : Function1<Offset, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") offset: Offset) {
        // For example, taps at 0 and 1500 ms give count 2, but a tap at 2100 ms resets the count
        // and starts a new window.
        if (System.currentTimeMillis() - onTapTimeMillis.value > 2000L) {
            onTapTimes.value = 0
        }
        onTapTimes.value = onTapTimes.value + 1
        if (onTapTimes.value == 1) {
            onTapTimeMillis.value = System.currentTimeMillis()
        } else if (onTapTimes.value == 5) {
            val developMode = SPUtils.getInstance().getBoolean("developMode", false)
            SPUtils.getInstance().put("developMode", !developMode)
            ToastUtils.showLong("已" + (if (developMode) "关闭" else "开启") + "开发者模式，请退出并重启APP")
        }
    }
}
