/*
 * Builds the common-device management screen and a reusable device card. CommonDeviceUI keeps a
 * snapshot list of DeviceBean that observeDeviceFlows receives together with both view models,
 * reloads the list through DeviceViewModel on resume, and renders fixed header items, one
 * DeviceItemContent per entry and an empty placeholder in a LazyColumn. A submit/skip bar is added
 * unless the launching intent's "from" extra is "fromMe", and a loading indicator follows the view
 * model's state flow. DeviceItemUI draws one card with an icon, title, optional action text and
 * three detail rows, and hands long presses to CopyCustomCodeAction(bean).
 */
package com.dorvolor.cas.ui.screen.device

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.DeviceViewModel
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.launch

/**
 * Screen entry point; the only state it owns is the device list, and the collectors filling it run
 * in the scope remembered here.
 */
@Composable
fun CommonDeviceUI() {
    /*** 获取ViewModel */
    val viewModel: DeviceViewModel = viewModel()
    // Used here only as an argument to observeDeviceFlows.
    val loginViewModel: LoginViewModel = viewModel()

    //列表集
    val deviceList = remember { mutableStateListOf<DeviceBean>() }
    //是否为空列表
    val isListEmptyState = remember(deviceList) { derivedStateOf { deviceList.size == 0 } }

    // Coroutines launched in this scope are cancelled when CommonDeviceUI leaves the composition,
    // which stops the flow observation and the pending navigation.
    val coroutineScope = rememberCoroutineScope()
    // The hosting context must be a ComponentActivity, or the cast on the next lines throws; a
    // missing "from" extra gives null.
    val context = LocalContext.current
    //获取跳转来源
    val fromType = (context as ComponentActivity).intent.getStringExtra("from")

    // Observation is started from the onReCreate callback, while every onResume asks the view
    // model for a fresh device list.
    LifecycleEffect(onReCreate = {
        coroutineScope.launch {
            observeDeviceFlows(viewModel, deviceList, fromType, context, loginViewModel)
        }
    }, onResume = {
        viewModel.getDeviceList()
    })

    //LazyList布局
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WHITE),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toolbar sits outside the LazyColumn, so it stays fixed while the list scrolls.
        MyToolBar(
            title = "常用设备管理",
            onBack = FinishTopActivity
        )
        // Item order is fixed: current-login title, local device, other-devices title, the device
        // entries, the empty placeholder when needed, then the bottom spacer.
        LazyColumn {
            this.item(key = "title", content = CommonDeviceListItems.currentLoginTitle)
            this.item(key = "local", content = CommonDeviceListItems.localDevice)
            this.item(key = "other", content = CommonDeviceListItems.commonDevicesTitle)
            // Device entries are keyed by their position 0..n-1, so their keys cannot clash with
            // the string keys of the fixed items, but an entry's identity follows its index rather
            // than its bean.
            this.itemsIndexed(
                items = deviceList,
                key = { index, _ -> index }
            )
            { index, bean ->
                DeviceItemContent(index, deviceList, context, viewModel)
            }
            //空列表时显示空状态布局
            if (isListEmptyState.value) {
                // Appears only while deviceList.size == 0, via the derived state, so it is
                // recomputed when entries are added or removed.
                this.item(key = "noDatas", content = CommonDeviceListItems.noDevices)
            }
            // Always the last item, including when the list is empty.
            this.item(key = "Spacer", content = CommonDeviceListItems.bottomSpacer)
        }
    }

    //底部按钮布局
    if (fromType != "fromMe") {
        // Fills the available size and pins its column to the bottom start corner.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.BottomStart
        ) {
            Column(
                modifier = Modifier
                    .background(WHITE)
                    .padding(17.dp),
            ) {
                //提交按钮
                MyButton(text = "提交", onClick = { viewModel.createDevice() })
                //跳过按钮
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Launched in the screen's coroutine scope, so leaving the composition
                            // cancels the navigation.
                            coroutineScope.launch { goToMainActivity() }
                        }
                        .padding(0.dp, 14.dp, 0.dp, 0.dp),
                    text = "跳过",
                    color = colorResource(id = R.color.grey),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    //Loading
    Box(contentAlignment = Alignment.TopStart) {
        // Starts as BaseViewState.Default until the view model's state flow emits.
        val loadingState: BaseViewState by viewModel.state.collectAsState(initial = BaseViewState.Default)
        if (loadingState is BaseViewState.IsLoading) {
            // Shown only for the IsLoading state; every other state shows nothing here.
            MyLoading()
        }
    }

}

/**
 * Card for one device; the caller's modifier is applied first, so its default 12dp padding lies
 * outside the rounded background, and the inner padding inside it.
 */
@Composable
internal fun DeviceItemUI(
    title: String? = "",
    bean: DeviceBean,
    bg: Color = colorResource(id = R.color.bg_grey_f4),
    actionText: String? = "",
    modifier: Modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 0.dp),
    onActionClickListener: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .pointerInput(Unit) {
                // The long-press handler is built from the bean by CopyCustomCodeAction; a plain
                // tap does nothing.
                detectTapGestures(
                    onLongPress = CopyCustomCodeAction(bean)
                )
            }
            .background(bg, shape = RoundedCornerShape(8.dp))
            .padding(8.dp, 9.dp, 4.dp, 12.dp)
    ) {
        //首行图标、标题、操作文本按钮
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(
                    id = DeviceBean.getIconByCode(bean.type)
                ),
                contentDescription = "phone",
                modifier = Modifier.size(29.dp)
            )
            // A null or empty title falls back to the type name from DeviceBean.getTypeByCode,
            // using code 3 when bean.type is null.
            Text(
                text = if (title.isNullOrEmpty()) DeviceBean.getTypeByCode(
                    bean.type ?: 3
                ) else title,
                modifier = Modifier
                    .weight(1f)
                    .padding(4.dp, 0.dp),
                color = colorResource(id = R.color.black),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            // The action text is drawn only when non-empty, and clicks are ignored if no listener
            // was given.
            if (!actionText.isNullOrEmpty())
                Text(
                    modifier = Modifier
                        .padding(0.dp, 0.dp, 12.dp, 0.dp)
                        .clickable { onActionClickListener?.invoke() },
                    text = actionText,
                    color = colorResource(id = R.color.blue),
                    fontSize = 13.sp
                )
        }
        //其余各行描述文本
        Row(
            modifier = Modifier.padding(33.dp, 0.dp, 0.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 33dp left padding equals the 29dp icon plus the title's 4dp padding, so labels
            // line up under the title text.
            Text(
                text = "设备名称：",
                color = colorResource(id = R.color.black),
                fontSize = 13.sp
            )
            // A null device name shows as empty text.
            Text(
                text = bean.deviceName ?: "",
                color = Color(color = 0xFF797D8C),
                fontSize = 13.sp
            )
        }
        Row(
            modifier = Modifier.padding(33.dp, 4.dp, 0.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "最新登录时间：",
                color = colorResource(id = R.color.black),
                fontSize = 13.sp
            )
            // A null login time shows as empty text.
            Text(
                text = bean.lastLoginTime ?: "",
                color = Color(color = 0xFF797D8C),
                fontSize = 13.sp
            )
        }
        Row(
            modifier = Modifier.padding(33.dp, 4.dp, 0.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "指纹ID：",
                color = colorResource(id = R.color.black),
                fontSize = 13.sp
            )
            // The fingerprint ID value comes from MyUitls.getCustomCodeByDeviceBean.
            Text(
                text = MyUitls.getCustomCodeByDeviceBean(bean),
                color = Color(color = 0xFF797D8C),
                fontSize = 13.sp
            )
        }
    }
}
