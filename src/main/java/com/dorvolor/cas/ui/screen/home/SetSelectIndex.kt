/*
 * Function object that stores a new selected index through setSelectIndex.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState

class SetSelectIndex(private val selectIndex: MutableState<Int>): Function1<Int,Unit> {
    override fun invoke(index: Int) {
        setSelectIndex(selectIndex, index)
    }
}
