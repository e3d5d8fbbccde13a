/*
 * Lets the user choose one system to open at app launch and keeps that choice as JSON under the
 * "startInObj" key in SPUtils. Inside LifecycleEffect it asks MainViewModel for user info, reads
 * the stored choice and collects uiState. On each LoadDetailsSuccess it rebuilds the shared list,
 * marking the stored system as selected. Grid taps and the bottom cancel button write the store
 * first and then replace list items. The hint text and the grid height are derived from that list,
 * so they follow its changes.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.bean.IamUserInfoBean
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyNoDatasTips
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.screen.home.gridFixedNumber
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlin.math.ceil
import kotlinx.coroutines.launch

@Composable
fun SetStartInUI() {
    val scope = rememberCoroutineScope()
    val viewModel: MainViewModel = viewModel()

    // Items are replaced with copies instead of being changed in place, so the snapshot list sees
    // each change and both derived states recompute.
    val allList = remember { mutableStateListOf<AuthSystem>() }

    // 提示
    val title by remember {
        derivedStateOf {
            // The click logic leaves at most one item selected, so the first selected item is the
            // current choice; with no selection or no name, the hint stays blank.
            val system: AuthSystem? = allList.firstOrNull {
                it.isSelect
            }

            if (system != null && !system.systemName.isNullOrEmpty()) {
                "当前设置：启动APP即进入【${system.systemName}】系统"
            } else {
                ""
            }
        }
    }

    val listHeight by remember {
        derivedStateOf {
            // The grid sits inside a vertically scrolled column, so it gets an explicit height of
            // ceil(size / gridFixedNumber) rows of 80 plus 10. For example, 5 items with
            // gridFixedNumber 4 gives 2 rows, which is 170dp.
            val rowItemHeight = 80
            val rowBottom = 10
            (ceil(allList.size * 1.0 / gridFixedNumber).toInt() * rowItemHeight + rowBottom).dp
        }
    }

    LifecycleEffect {
        viewModel.getUserInfo()

        // 获取本地启动进入的系统
        val systemCache = GsonUtils.fromJson(SPUtils.getInstance().getString("startInObj"), AuthSystem::class.java)

        // systemCache is read once per effect run, and every later success compares against that
        // value. When nothing was parsed from the store, the safe call leaves every item
        // unselected.
        scope.launch {
            launch {
                // Only LoadDetailsSuccess changes the list; all other states are ignored.
                viewModel.uiState.collect {
                    when (it) {
                        is MainState.LoadDetailsSuccess -> {
                            // Clearing first keeps repeated successes from adding the same systems
                            // twice.
                            allList.clear()

                            // The cast assumes the payload is an IamUserInfoBean; any other type
                            // throws ClassCastException here.
                            val data = it.data as IamUserInfoBean

                            // Null entries and systems with a null or empty mobileUrl are left
                            // out. An item is selected only when its systemId equals the stored
                            // one.
                            data.authSystems?.forEach { system ->
                                if (system != null && !system.mobileUrl.isNullOrEmpty()) {
                                    allList.add(
                                        system.copy(
                                            isSelect = systemCache?.systemId == system.systemId
                                        )
                                    )
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .background(colorResource(R.color.bg_grey_f4))
            .fillMaxSize()
    ) {
        MyToolBar("启动进入") {
            // The toolbar's back action finishes whichever activity is on top.
            ActivityUtils.getTopActivity().finish()
        }

        MyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            MyGridUI(listHeight, { allList }) {
                // The store is written before the flags change, so the serialized item still
                // carries its old isSelect value. Tapping the selected item clears the store;
                // tapping any other item stores that item.
                if (allList[it].isSelect) {
                    SPUtils.getInstance().put("startInObj", "")
                } else {
                    SPUtils.getInstance().put("startInObj", GsonUtils.toJson(allList[it]))
                }

                // Only the tapped item flips, and every other item is set to false. For example,
                // with A selected, tapping B gives A=false and B=true, and tapping B again leaves
                // nothing selected.
                for (index in allList.indices) {
                    allList[index] = allList[index].copy(
                        isSelect = when (index) {
                            // 点击项切换选中
                            it -> !allList[index].isSelect
                            // 其他项取消选中
                            else -> false
                        }
                    )
                }
            }

            Text(
                title,
                Modifier.padding(vertical = 0.dp, horizontal = 12.dp),
                color = colorResource(R.color.grey),
                fontSize = 13.sp
            )

            // This space lets the end of the scrolled content move above the cancel button that
            // sits over it.
            Spacer(Modifier.height(120.dp))
        }
    }

    // This Box comes after the Column, so it is drawn on top of it and keeps the cancel button at
    // the bottom of the screen.
    Box(
        Modifier
            .fillMaxSize()
            .padding(vertical = 28.dp, horizontal = 12.dp),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(
            "取消设置",
            Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.bg_grey_f4))
                .clickable {
                    // This clears the store and every flag, unlike a grid tap, which toggles one
                    // item.
                    SPUtils.getInstance().put("startInObj", "")
                    if (allList.isNotEmpty())
                        for (index in allList.indices) {
                            allList[index] = allList[index].copy(
                                isSelect = false
                            )
                        }
                }
                .border(1.dp, Color(0xFFC3C6CC), RoundedCornerShape(4.dp))
                .padding(13.dp),
            color = colorResource(R.color.grey),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows the no-data tip for an empty list, otherwise a fixed-column grid at the height the caller
 * computed. Each key joins systemName and index, so a null name with index 0 gives "null0", and
 * keys stay unique because the index differs.
 */
@Composable
private fun MyGridUI(
    height: Dp,
    list: () -> List<AuthSystem>,
    onItemClickListener: (Int) -> Unit
) {
    Box(
        Modifier
            .padding(12.dp)
            .fillMaxWidth()
            .background(colorResource(R.color.white), RoundedCornerShape(15.dp))
            .padding(vertical = 10.dp, horizontal = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        if (list().isEmpty()) {
            MyNoDatasTips()
        } else {
            LazyVerticalGrid(
                GridCells.Fixed(gridFixedNumber),
                Modifier
                    .fillMaxWidth()
                    .height(height),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                itemsIndexed(
                    list(),
                    key = { index, data ->
                        data.systemName.plus(index)
                    }) { index, data ->
                    ItemUI(index, data, onItemClickListener)
                }
            }
        }
    }
}

/**
 * Shows the icon, a one-line ellipsized name and a radio button. A tap on the column and a tap on
 * the radio both pass the same index to the listener.
 */
@Composable
fun ItemUI(
    index: Int,
    dataItem: AuthSystem,
    onItemClickListener: (Int) -> Unit
) {
    Column(
        Modifier.clickable { onItemClickListener(index) },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.height(48.dp), contentAlignment = Alignment.Center) {
            AsyncImage(
                dataItem.downloadPath, null, Modifier.size(28.dp)
            )
        }

        Text(
            dataItem.systemName ?: "",
            Modifier.padding(0.dp, 0.dp, 0.dp, bottom = 6.dp),
            color = Color(0xFF797D8C),
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Box(
            Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopEnd,
        ) {
            RadioButton(
                dataItem.isSelect,
                onClick = { onItemClickListener(index) },
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = 8.dp),
                colors = RadioButtonDefaults.colors(
                    selectedColor = colorResource(R.color.blue),
                    unselectedColor = colorResource(R.color.grey),
                )
            )
        }
    }
}
