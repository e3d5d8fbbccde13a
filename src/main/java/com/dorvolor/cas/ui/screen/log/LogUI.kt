/*
 * Shows the stored network request log as a scrolling list of cards. Each time the screen resumes,
 * LogUI copies the entries from ListMemoryUtils into a Compose state list and scrolls to the end,
 * and itemUI draws one card from that same shared list. Tapping a card puts in a copy with isOpen
 * flipped, which shows or hides its header, payload and response. A long press copies the entry as
 * JSON. The footer button empties the on-screen list and calls ListMemoryUtils.clean().
 */
package com.dorvolor.cas.ui.screen.log

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.bean.FetchBean
import com.dorvolor.appbase.utils.ListMemoryUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyColumeBox
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.utils.LifecycleEffect
import kotlinx.coroutines.launch

@Composable
fun LogUI() {
    val scope = rememberCoroutineScope()
    // A snapshot list, so adding, removing or replacing entries recomposes the LazyColumn; it is
    // filled only in the resume callback, not here.
    val list = remember { mutableStateListOf<FetchBean>() }
    val state = rememberLazyListState()
    LifecycleEffect(onResume = {
        list.clear()
        val storedList = ListMemoryUtils.getList()
        if (storedList.isNotEmpty()) {
            storedList.forEach {
                list.add(it)
            }
            // Index list.size is one past the last entry, which is the footer item added below.
            // With 3 entries it scrolls to index 3, the clear button. It runs in a coroutine
            // because scrollToItem suspends.
            scope.launch { state.scrollToItem(list.size) }   //滚动到底部
        }
    })
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.bg_grey_f4))
    ) {
        MyToolBar("网络请求日志", onBack = {
            ActivityUtils.getTopActivity().finish()
        })
        LazyColumn(modifier = Modifier.fillMaxSize(), state = state) {
            // The key joins the time and the position as strings, so two entries logged at the
            // same time still get different keys. For example, time 5000 at index 1 gives "50001".
            itemsIndexed(list, key = { index, item ->
                item.time.toString() + index
            }) { index, item ->
                itemUI(list, index, item)
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The clear footer appears only when there is at least one entry.
            if (list.size > 0)
                item(key = "footer") {
                    Box(modifier = Modifier.padding(8.dp, 20.dp, 8.dp, 8.dp)) {
                        MyButton(text = "清空") {
                            list.clear()
                            // Without this call, the next resume would reload the entries from
                            // ListMemoryUtils.getList() into the emptied screen list.
                            ListMemoryUtils.clean()
                        }
                    }
                }
        }
    }
}

@Composable
private fun itemUI(list: SnapshotStateList<FetchBean>, index: Int, item: FetchBean) {
    Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
        MyColumeBox(
            modifier = Modifier
                .pointerInput(Unit) {
                    detectTapGestures(onLongPress = {
                        ClipboardUtils.copyText(GsonUtils.toJson(item))
                        ToastUtils.showShort("复制成功")
                    }) {
                        // pointerInput(Unit) keeps the gesture lambda from the first composition,
                        // so the tap reads list[index] for the current isOpen instead of the
                        // captured item. Putting a copy into the snapshot list is the change that
                        // triggers recomposition.
                        list[index] = list[index].copy(isOpen = !list[index].isOpen)
                    }
                }
                .padding(8.dp)
        ) {
            /////////////////////  title //////////////////////
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Codes are compared as strings: "200" and "201" are grey and every other value is
                // red.
                val codeColor: Color = if (item.code == "200" || item.code == "201") {
                    colorResource(R.color.grey)
                } else {
                    Color.Red
                }
                Text(
                    text = item.code + "   " + item.method,
                    color = codeColor,
                    fontSize = 13.sp
                )
                Text(
                    text = TimeUtils.millis2String(item.time),
                    color = colorResource(R.color.grey),
                    fontSize = 13.sp
                )
            }
            ////////////////////// url /////////////////////////
            Divider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp))
            Text(text = item.url, color = colorResource(R.color.black), fontSize = 14.sp)
            // Header, payload and response render only while a tap has expanded the entry.
            if (item.isOpen) {
                Divider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp))
                Text(text = "header:" + item.header, color = colorResource(R.color.black), fontSize = 14.sp)

                Divider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp))
                Text(text = "payload:" + item.payload, color = colorResource(R.color.black), fontSize = 14.sp)

                Divider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp))
                Text(text = "response:" + item.response, color = colorResource(R.color.black), fontSize = 14.sp)
            }
        }
    }
}
