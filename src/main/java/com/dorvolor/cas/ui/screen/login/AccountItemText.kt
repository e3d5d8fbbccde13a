/*
 * Draws one entry of the observable account list as 13 sp black text inside a row.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R

@Composable
private fun RowScope.AccountItemText(accountList: SnapshotStateList<String>, i: Int) {
    // Index i must lie within the list, or reading accountList[i] throws.
    Text(
        text = accountList[i],
        color = colorResource(R.color.black),
        fontSize = 13.sp
    )
}
