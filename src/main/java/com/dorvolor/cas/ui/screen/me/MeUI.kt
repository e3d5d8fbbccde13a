/*
 * Builds the "Me" tab: a header with the user name and station, a card of three navigation
 * entries, and a card describing the current device. On entry, the screen asks MainViewModel for
 * user info and passes two remembered text states to collectMeUiState. Tapping the header logo six
 * times quickly wipes the default SPUtils store. The device card gets its tap and long-press
 * handlers from DevModeTapAction and DeviceItemCopyAction, and it reads the login time that
 * SPUtils holds.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.ui.component.MyColumeBox
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.MainViewModel

@Composable
fun MeUI() {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val mainViewModel = viewModel<MainViewModel>()
    // Both start empty, and within this file only collectMeUiState receives them, so the header
    // shows blank text until that collector writes values.
    val userName = remember { mutableStateOf("") }
    val stationName = remember { mutableStateOf("") }
    // These two states survive recomposition and together track one run of quick taps on the logo.
    val tapTimes = remember { mutableStateOf(0) }
    val lastTapTime = remember { mutableStateOf(0L) }
    
    // The fetch is requested before the collector is attached. Both calls sit in the same lambda,
    // so whenever LifecycleEffect runs it, they run together and in this order.
    LifecycleEffect({ // 用户数据
        mainViewModel.getUserInfo()
        coroutineScope.collectMeUiState(mainViewModel, userName, stationName)
    })
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.bg_grey_f4))
            .padding(12.dp, 0.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // 用户信息
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp, 62.dp, 8.dp, 20.dp)
                .clickable {
                    PersonalInfoLauncher()
                }
        ){
            Image(painter = painterResource(id = R.mipmap.logo), contentDescription = "logo",
                modifier = Modifier
                    .size(58.dp)
                    .clip(CircleShape)
                    .pointerInput(this) {
                        // Each tap that comes less than 500 ms after the previous one adds one to
                        // the count. A slower tap starts a new run at 1. The first tap always
                        // starts at 1, because lastTapTime begins at 0. So six taps each under 500
                        // ms apart go 1, 2, 3, 4, 5, 6. On the sixth, the whole default SPUtils
                        // store is cleared and the count drops to 0.
                        detectTapGestures(
                            onTap = {
                                val currentTime = System.currentTimeMillis()
                                
                                if (currentTime - lastTapTime.value < 500) { // 检查时间间隔
                                    tapTimes.value += 1
                                    if (tapTimes.value == 6) { // 当点击次数达到6次时触发操作
                                        tapTimes.value = 0 // 重置点击计数
                                        SPUtils.getInstance().clear()
                                        ToastUtils.showLong("用户数据已经删除~~~")
                                    }
                                } else {
                                    // Setting 1 rather than 0 counts this tap as the first of a
                                    // new run.
                                    tapTimes.value = 1 // 重置并开始新的点击序列
                                }
                                lastTapTime.value = currentTime // 更新最后一次点击时间
                            }
                        )
                    }
            )
            Column(
                modifier = Modifier
                    .padding(12.dp, 0.dp)
                    .weight(1f)
            ){
                Text(text = userName.value, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = colorResource(id = R.color.black))
                Text(text = stationName.value, fontSize = 13.sp, color = Color(0xFF797D8C), modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp))
            }
            Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = "right1", tint = Color(0xFF8E919E),
                modifier = Modifier
                    .padding(7.dp, 14.dp)
                    .size(17.dp))
        }
        
        // 常用设备、修改密码、设置
        val bean = DeviceBean("", 2, MyUitls.getBrand(), DeviceUtils.getModel(), TimeUtils.millis2String(SPUtils.getInstance().getLong("loginTime", System.currentTimeMillis())), MyUitls.getLocalFingerprintId(), MyUitls.getModel())
        MyColumeBox(modifier = Modifier.padding(0.dp, 12.dp)) { 
            // The CommonDeviceOpenAction(context) call returns a function, and the trailing ()
            // invokes it on each click.
            TextIconItemForm(icon = R.mipmap.icon_me_laptop, desc = "常用设备", onClickListener = {
                CommonDeviceOpenAction(context)()
            })
            TextIconItemForm(icon = R.mipmap.icon_me_lock, desc = "修改密码", onClickListener = { PasswordChangeLauncher() })
            TextIconItemForm(icon = R.mipmap.icon_me_setting, desc = "设置", onClickListener = { SettingLauncher() })
        }
        Spacer(modifier = Modifier.padding(0.dp, 12.dp, 0.dp, 0.dp))
        DeviceItemUI(bean = bean)
        Spacer(modifier = Modifier.padding(0.dp, 12.dp, 0.dp, 0.dp))
    }
}

/**
 * Draws one tappable row with an icon, a label and a trailing arrow. The label's weight(1f) takes
 * up the free width, which pins the arrow to the right edge. When onClickListener is null, the row
 * still reacts to clicks but does nothing.
 */
@Composable
private fun TextIconItemForm(icon: Int, desc: String, onClickListener: (() -> Unit)? = null) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clickable {
                onClickListener?.invoke()
            }
            .padding(15.dp)
    ) {
        Image(painter = painterResource(id = icon), contentDescription = "", modifier = Modifier.size(21.dp))
        Text(text = desc, fontSize = 15.sp, color = colorResource(id = R.color.black), modifier = Modifier.weight(1f).padding(8.dp, 0.dp))
        Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = "right", tint = Color(0xFF8E919E),
            modifier = Modifier
                .size(17.dp))
    }
}

/**
 * Shows one DeviceBean as an icon plus three label and value lines: name, login time and
 * fingerprint code. The icon resource is looked up from bean.type through
 * DeviceBean.getIconByCode.
 */
@Composable
private fun DeviceItemUI(bean: DeviceBean) {
    // These tap-tracking states are remembered here and handed to DevModeTapAction, so they last
    // across recompositions of the card.
    val onTapTimeMillis = remember { mutableStateOf(0L) }
    val onTapTimes = remember { mutableStateOf(0) }
    MyColumeBox(modifier = Modifier
        .padding(10.dp, 12.dp)
        .pointerInput(Unit) {
            detectTapGestures(
                onTap = DevModeTapAction(onTapTimeMillis, onTapTimes),
                onLongPress = DeviceItemCopyAction(bean)
            )
        }) {
        Row {
            Image(painter = painterResource(id = DeviceBean.getIconByCode(bean.type)), contentDescription = "phone", modifier = Modifier.size(29.dp))
            Column {
                Row(modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "设备名称：", fontSize = 15.sp, color = colorResource(id = R.color.black))
                    // A null name or login time is shown as an empty string.
                    Text(text = bean.deviceName?:"", fontSize = 15.sp, color = Color(0xFF797D8C))
                }
                Row(modifier = Modifier.padding(4.dp, 4.dp, 0.dp, 0.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "登录时间：", fontSize = 15.sp, color = colorResource(id = R.color.black))
                    Text(text = bean.lastLoginTime?:"", fontSize = 15.sp, color = Color(0xFF797D8C))
                }
                Row(modifier = Modifier.padding(4.dp, 4.dp, 0.dp, 0.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "指纹ID：", fontSize = 15.sp, color = colorResource(id = R.color.black))
                    // This value comes from MyUitls.getCustomCodeByDeviceBean, not from a bean
                    // field read directly.
                    Text(text = MyUitls.getCustomCodeByDeviceBean(bean), fontSize = 15.sp, color = Color(0xFF797D8C))
                }
            }
        }
    }
}
