/*
 * Switches the selected channel and reloads its countdown from that channel's stored key, using an
 * empty key when the index is missing.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.utils.MyUitls

internal fun selectItem(
    selectMap: HashMap<Int, String>,
    index: Int,
    countdownSeconds: MutableState<Int>,
    selectIndex: MutableState<Int>
) {
    countdownSeconds.value = MyUitls.getCountdownSeconds(selectMap[index] ?: "")
    selectIndex.value = index
}
