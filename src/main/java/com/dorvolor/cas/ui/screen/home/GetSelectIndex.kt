/*
 * Reads the selected index through getSelectIndex each time it is invoked.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

class GetSelectIndex(private val selectIndex: MutableState<Int>): Function0<Int> {
    override fun invoke() = getSelectIndex(selectIndex)
}
