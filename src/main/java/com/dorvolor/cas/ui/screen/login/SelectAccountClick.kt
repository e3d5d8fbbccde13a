/*
 * Handles picking an account from the menu by copying entry i into the account field, then
 * collapsing the menu.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class SelectAccountClick(
    private val account: MutableState<String>,
    private val accountList: SnapshotStateList<String>,
    private val i: Int,
    private val isMenuExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // i must still be a valid index when the click fires, or this read throws.
        account.value = accountList[i]
        isMenuExpanded.value = false
    }
}
