/*
 * Builds a screen frame with a bold, centered title, a back arrow and an optional overflow menu of
 * radio options, and puts caller content below it. The caller's selectList is copied into a local
 * state list, and that local list is what drives the menu. Picking a row rewrites every entry's
 * isSelect through copy so that only the picked one is marked, reports the row's index through
 * onSelectCallBack, and closes the menu. The caller's own list and its beans are never written to.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.R
import com.dorvolor.cas.bean.SelectBean
import com.dorvolor.cas.ui.theme.WHITE

/**
 * Renders a title bar, plus a menu only when there are items; content receives the Scaffold's
 * inner padding. Selection marks live only in itemList, so any new selectList reference reloads
 * the menu and discards marks made in it.
 */
@Composable
fun MyTitleBarUI(
    title: String,
    onClickBackCallBack: () -> Unit,
    selectList: ArrayList<SelectBean>? = null,
    onSelectCallBack: ((index: Int) -> Unit)? = null,
    content: @Composable ((paddingValue: PaddingValues) -> Unit),
) {
    // Controls whether the dropdown is open: the overflow icon sets it to true, and dismissing the
    // menu or picking a row sets it to false.
    var expanded by remember { mutableStateOf(false) }
    // A remembered snapshot list, so replacing an element with a copy recomposes the menu rows
    // with their new isSelect values.
    val itemList = remember { mutableStateListOf<SelectBean>() }
    // Runs again only when the selectList reference changes. Null empties the menu, while a
    // non-null list replaces whatever itemList held.
    LaunchedEffect(selectList) {
        // LaunchedEffect runs after composition, so the first frame shows an empty itemList and no
        // overflow icon until the items are added. Clearing first keeps repeated loads from
        // appending duplicates.
        itemList.clear()
        if (selectList != null) itemList.addAll(selectList)
    }
    // The title text keeps an end padding of 68 dp (48 + 20) whether or not the overflow icon is
    // shown.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 48.dp + 20.dp,
                                bottom = 0.dp
                            ),
                        text = title,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                },
                navigationIcon = {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.clickable(
                            indication = null,
                            interactionSource = remember {
                                // A null indication with this remembered interaction source means
                                // the back arrow shows no ripple or press feedback when tapped.
                                MutableInteractionSource()
                            },
                            onClick = onClickBackCallBack
                        )
                    )
                },
                actions = {
                    if (itemList.isNotEmpty()) {
                        // The icon and its menu are composed only while itemList has entries, so
                        // passing null or an empty list hides both.
                        IconButton(
                            modifier = Modifier.padding(
                                start = 16.dp,
                                top = 0.dp,
                                end = 16.dp,
                                bottom = 0.dp
                            ),
                            onClick = { expanded = true },
                            content = {
                                Icon(
                                    Icons.Default.MoreVert,
                                    contentDescription = null
                                )
                            }
                        )
                        // IntrinsicSize.Min sizes the menu to the minimum intrinsic width of its
                        // rows rather than a fixed width.
                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false },
                            modifier = Modifier
                                .width(IntrinsicSize.Min)
                                .wrapContentSize(Alignment.TopStart),
                        ) {
                            // The row and its radio button run the same steps. For example, with
                            // three items and row 1 tapped, the loop writes false, true, false,
                            // then the callback gets 1 and the menu closes. This also happens when
                            // row 1 was already selected, and a null label shows as empty text.
                            itemList.forEachIndexed { index, bean ->
                                DropdownMenuItem(
                                    onClick = {
                                        itemList.forEachIndexed { forIndex, _ ->
                                            itemList[forIndex] =
                                                itemList[forIndex].copy(isSelect = index == forIndex)
                                        }
                                        onSelectCallBack?.invoke(index)
                                        expanded = false
                                    },
                                    content = {
                                        RadioButton(
                                            selected = bean.isSelect,
                                            onClick = {
                                                itemList.forEachIndexed { forIndex, _ ->
                                                    itemList[forIndex] =
                                                        itemList[forIndex].copy(isSelect = index == forIndex)
                                                }
                                                onSelectCallBack?.invoke(index)
                                                expanded = false
                                            },
                                            colors = RadioButtonDefaults.colors(
                                                selectedColor = colorResource(id = R.color.blue)
                                            )
                                        )
                                        Text(
                                            text = bean.label ?: "",
                                            textAlign = TextAlign.Center,
                                        )
                                    },
                                )
                            }
                        }
                    }
                }
            )
        },
        backgroundColor = WHITE,
        content = content,
    )
}
