/*
 * Draws a tab row from the labels in titles, with the tab at selectIndex shown in blue and
 * underlined in blue, and the other tabs dimmed to half the current content alpha. The selection
 * is not stored here. A tap reports its index to onClick, and the underline only moves once the
 * caller passes that index back as selectIndex.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.material.LocalContentColor
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.dorvolor.cas.R

@Composable
fun MyTabs(
    titles: List<TabsItem>,
    selectIndex: Int,
    onClick: (Int) -> Unit
) {
    // The indicator looks up tabPositions[selectIndex], so selectIndex must lie in 0 until
    // titles.size or the lookup throws.
    TabRow(
        selectedTabIndex = selectIndex,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[selectIndex]),
                color = colorResource(id = R.color.blue)
            )
        }
    ) {
        // The index is the position in titles, and it is both compared with selectIndex and passed
        // to onClick.
        titles.forEachIndexed { index, title ->
            val selected = index == selectIndex
            Tab(selected = selected,
                onClick = { onClick(index) },
                selectedContentColor = colorResource(id = R.color.blue),
                unselectedContentColor = LocalContentColor.current.copy(alpha = 0.5f),
                text = { Text(title.label) })
        }
    }
}

/** One tab of [MyTabs]. */
data class TabsItem(val label: String)
