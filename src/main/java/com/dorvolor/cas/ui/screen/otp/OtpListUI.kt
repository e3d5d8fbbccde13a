/*
 * Renders the OTP settings screen: a title bar, a pull-to-refresh list whose rows can be reordered
 * by long-press drag, a hint when the list is empty, a loading spinner and a floating add button
 * that opens an action sheet. otpList is a remembered snapshot list. Drag steps rearrange it in
 * place, and the final order is passed to OtpViewModel.handleUpdateOtpBatch. getOtpList is called
 * from the onResume callback and from each pull refresh. On re-creation, a coroutine built by
 * OtpListUIEffect from the view model, the refresh state and the list is launched.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.ui.component.ActionSheet
import com.dorvolor.cas.ui.component.ActionSheetItem
import com.dorvolor.cas.ui.component.MyBox
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyNoDatasTipsBig
import com.dorvolor.cas.ui.component.rememberActionSheetState
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

//OTP列表页面
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun OtpListUI() {

    // This scope is tied to the composition, so the launches from drag end and re-creation are
    // cancelled when OtpListUI leaves it.
    val scope = rememberCoroutineScope()
    // Read once here and handed to otpListContent together with the list, reorder state and view
    // model.
    val mContext = LocalContext.current

    //页面主ViewModel
    val otpViewModel: OtpViewModel = viewModel()

    //下拉刷新
    val pullRefreshState = rememberSwipeRefreshState(isRefreshing = false)

    //OTP列表数据
    val otpList = remember { mutableStateListOf<OtpItemBean>() }

    //排序状态
    val state = rememberReorderableLazyListState(onMove = { from, to ->
        otpList.add(to.index, otpList.removeAt(from.index))
    }, onDragEnd = { _, _ ->
        scope.launch { otpViewModel.handleUpdateOtpBatch(otpList) }
    })

    //生命周期监听
    LifecycleEffect(onReCreate = {
        scope.launch(block = OtpListUIEffect(otpViewModel, pullRefreshState, otpList))
    }, onResume = {
        otpViewModel.getOtpList()
    })

    Column{
        // Bottom alignment inside the fixed 60dp height puts the title near the lower edge, and
        // its 10dp bottom padding lifts it off that edge.
        Row(
            modifier = Modifier.height(60.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = "OTP设置",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // The state is created with isRefreshing false, so the flag is raised by hand here.
        // Nothing in this block clears it; in this function pullRefreshState is passed only to
        // OtpListUIEffect.
        SwipeRefresh(state = pullRefreshState, onRefresh = {
            pullRefreshState.isRefreshing = true
            otpViewModel.getOtpList()
        }, indicator = { s, trigger ->
            SwipeRefreshIndicator(state = s, refreshTriggerDistance = trigger)
        }) {

            // Both modifiers and the list take the same reorder state, so drag offsets map to the
            // rows of this LazyColumn. Long press starts a drag, so plain swipes still scroll.
            // Each drag step moves the item in otpList, and the order is handed to
            // handleUpdateOtpBatch only once, when the drag ends.
            LazyColumn(
                modifier = Modifier
                    .padding(10.dp)
                    .reorderable(state)
                    .detectReorderAfterLongPress(state),
                state = state.listState
            ) {
                // The Ref.ObjectRef holds a reference to this same otpList instance, not a copy,
                // so rows see the list the reorder callbacks mutate. otpListContent returns a
                // function, which is invoked here with the LazyListScope receiver to emit the
                // rows.
                otpListContent(Ref.ObjectRef<SnapshotStateList<OtpItemBean>>().apply { element = otpList }, state, otpViewModel, mContext)(this)
            }

        }

        // otpList starts empty and is filled only through code it is handed to, so the hint shows
        // until items arrive. Reading size from the snapshot list makes this check recompose
        // whenever items are added or removed.
        if (otpList.size == 0) {
            MyNoDatasTipsBig("请点击+号进行添加吧~")
        }
    }

    //加载中
    MyBox {
        // Until the state flow emits, the value is BaseViewState.Default. Any state other than
        // IsLoading leaves the spinner hidden.
        val value by otpViewModel.state.collectAsState(BaseViewState.Default)
        if (value is BaseViewState.IsLoading) {
            MyLoading()
        }
    }

    // The add button and its sheet are composed after the list and the loading box, as siblings
    // rather than inside the Column.
    OtpAddUI()

}



//添加OTP UI
@Composable
private fun OtpAddUI() {
    val mActionSheetState = rememberActionSheetState()
    // Remembered so the same two-item list is kept across recompositions, and the click handler
    // built below gets a stable value.
    val mItems = remember {
        listOf(
            ActionSheetItem("扫码") {},
            ActionSheetItem("手动输入") {}
        )
    }
    //添加按钮
    MyBox(
        modifier = Modifier
            .fillMaxSize()
            .padding(end = 18.dp, bottom = 58.dp),
        contentAlignment = Alignment.BottomEnd
    ) {
        // The click handler is whatever OtpAddSheetAction returns for this sheet state and item
        // list. The ActionSheet below is given the same state object.
        FloatingActionButton(
            backgroundColor = colorResource(id = R.color.blue),
            onClick = OtpAddSheetAction(mActionSheetState, mItems)
        ) {
            OtpListComposables.addButtonIcon()
        }
    }
    // Composed outside MyBox, so the sheet is not limited by the padded, bottom-end box that
    // positions the button.
    ActionSheet(mActionSheetState)
}
