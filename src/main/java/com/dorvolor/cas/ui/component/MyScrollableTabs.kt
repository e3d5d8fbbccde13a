/*
 * Draws a horizontally scrolling row of tabs, one per MenuBean, with a short blue line under the
 * selected tab. The caller owns the selection: selectIndex is read again wherever it is needed,
 * and a click only reports the tapped index through onChangeListener. The caller must update its
 * state for the highlight to move.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.R
import com.dorvolor.cas.bean.MenuBean

/**
 * selectIndex() must stay below the number of tabs, because the indicator reads its tab position
 * by that index.
 */
@Composable
fun MyScrollableTabs(
    allList: () -> SnapshotStateList<MenuBean>?,
    selectIndex: () -> Int,
    onChangeListener: (selectIndex: Int) -> Unit
) {

    // Zero edge padding, a transparent background and an empty divider leave only the tabs and the
    // custom indicator visible.
    ScrollableTabRow(
        selectedTabIndex = selectIndex(),
        modifier = Modifier.height(45.dp),
        backgroundColor = Color.Transparent,
        edgePadding = 0.dp,
        indicator = {
            Box(
                Modifier.tabIndicatorOffset(it[selectIndex()]),
                contentAlignment = Alignment.Center,
            ) {
                Divider(
                    color = colorResource(id = R.color.blue),
                    modifier = Modifier
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = if (selectIndex() == 0) 7.dp else 0.dp,
                            bottom = 0.dp,
                        )
                        .width(19.dp),
                    thickness = 2.dp,
                )
            }
        },
        divider = {},
    ) {
        // A null list produces no tabs, and each tab's position in the list is the index sent to
        // onChangeListener.
        allList()?.forEachIndexed { index, bean ->
            Tab(
                selected = index == selectIndex(),
                onClick = {
                    onChangeListener(index)
                },
                modifier = Modifier
                    .height(50.dp)
                    .padding(
                        start = if (index == 0) 0.dp else 7.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 0.dp,
                    ),
            ) {
                // A null name shows as empty text, and the selected tab's label is larger (17sp
                // against 15sp) and medium weight.
                Text(
                    text = bean.systemTypeName ?: "",
                    color = colorResource(id = R.color.black),
                    fontSize = if (selectIndex() == index) 17.sp else 15.sp,
                    fontWeight =
                    if (selectIndex() == index) FontWeight.Medium else FontWeight.Normal
                )
            }
        }
    }
}
