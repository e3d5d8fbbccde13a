/*
 * Builds the second-verification login screen, where the user picks a delivery channel tab,
 * requests a six-digit code and submits it together with logId to LoginViewModel. The selected tab
 * index and the countdown value are shared state: switching tabs, lifecycle callbacks and the
 * UI-action collector all write countdownSeconds, and MyInput reads it through a lambda. Code
 * entry is filtered on every keystroke, and handleLogin checks the length once more before calling
 * secondCheckMessage. The view model's state flow drives a loading overlay, and getPhone masks a
 * stored phone number.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.MenuBean
import com.dorvolor.cas.ui.component.InputType
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyInput
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyScrollableTabs
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel

import kotlinx.coroutines.launch

@Composable
fun VerifyUI(
    ruleCode:String = "",
    logId: String = "",
) {
    val context = LocalContext.current
    val viewModel = viewModel<LoginViewModel>()
    val code = remember { mutableStateOf("") }
    // Accepts one to six digits. Together with the empty check in onValueChange, the field can
    // only hold "" or at most six digits: typing a seventh digit onto "123456" is rejected, so the
    // value stays "123456".
    val regex = remember { Regex("^\\d{1,6}$") }
    val scope = rememberCoroutineScope()

    // Tab index to countdown key; its order must match the tab list and the when in
    // onButtonClickListener, where 0 sends through WeChat Work and 1 sends by SMS.
    val selectMap = hashMapOf<Int, String>(Pair(0, "qwSentTimeBySecond"), Pair(1, "smsSentTimeBySecond"))
    val selectIndex = remember { mutableStateOf(0) }
    // This initial value is read with the key for tab 0, but the DisposableEffect below sets it to
    // 0 on first composition.
    val countdownSeconds = remember { mutableStateOf(MyUitls.getCountdownSeconds(selectMap[selectIndex.value] ?:"")) }

    // The MenuBean ids do not follow the list order; the tabs and selectMap are matched by
    // position in this list, not by id.
    val list = listOf<MenuBean>(
        MenuBean(1, "企业微信", null),
        MenuBean(0, "手机短信", null)
    )

    // Runs once when the screen enters composition and clears the countdown. The empty onDispose
    // means nothing is undone on exit.
    DisposableEffect(key1 = Unit) {
        countdownSeconds.value = 0
        onDispose {
        }
    }
    // The callback reloads the countdown for whichever tab is selected at that moment, so it reads
    // selectIndex when it fires, not when it is registered.
    LifecycleEffect({
        scope.launch {
            countdownSeconds.value = MyUitls.getCountdownSeconds(selectMap[selectIndex.value] ?: "")
        }
    })
    // Keyed on Unit, so the collector starts once and is not restarted on recomposition. It
    // receives the mutable states themselves, so its writes land directly in this screen's state.
    LaunchedEffect(Unit) {
        collectUiActions(viewModel, selectMap, ruleCode, selectIndex, countdownSeconds)
    }
    
    // Draws the grey background and a 440dp-high header image.
    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.bg_grey_f4)), Alignment.TopStart) {
        Image(painter = painterResource(id = R.mipmap.login_bg), contentDescription = "loginBg", modifier = Modifier.fillMaxWidth().height(440.dp), contentScale = ContentScale.FillWidth)
    }

    Column {
        // Requires the composable to be hosted in VerifyActivity; any other host makes this cast
        // throw.
        MyToolBar(title = "校验") {
            (context as VerifyActivity).finish()
        }
        Column(Modifier.verticalScroll(state = rememberScrollState()).padding(start = 28.dp, top = 52.dp, end = 28.dp, bottom = 0.dp)) {
            Text(text = "二次校验", color = colorResource(id = R.color.black), fontSize = 29.sp, fontWeight = FontWeight.Medium)
            Text(text = "安全认证：发现您登录的设备与原来的设备不一致，需要进行安全认证", Modifier.padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 32.dp), color = Color(0x7502102A), fontSize = 14.sp)

            // The tab index and the countdown are updated in the same coroutine, so the countdown
            // is always reloaded with the key of the newly chosen tab.
            MyScrollableTabs(allList = { list.toMutableStateList() }, selectIndex = { selectIndex.value },
                onChangeListener = { index ->
                    scope.launch {
                        selectIndex.value = index
                        countdownSeconds.value = MyUitls.getCountdownSeconds(selectMap[index] ?: "")
                    }
                }
            )

            // The countdown lambda and the finished listener both go through countdownSeconds.
            // When the countdown ends, the state is reset to 0 rather than reread from MyUitls.
            MyInput(
                value = { code.value },
                hint = "请输入6位验证码",
                modifier = Modifier.padding(0.dp, 20.dp, 0.dp, 44.dp),
                inputType = InputType.CODE,
                countdownSeconds = { countdownSeconds.value },
                onCounDownFinishedListener = { countdownSeconds.value = 0 },
                onButtonClickListener = {
                               when(selectIndex.value){
                                   0 ->{ viewModel.sentSecondWXMessage()}
                                   1 -> { viewModel.sentSecondMessage() }
                               }
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number,imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    handleLogin({code.value},logId,viewModel)
                }),
                onValueChange = {text ->
                    if(text.isEmpty() || regex.matches(text)) code.value = text
                },
            )

            // Shares the same validation path as the keyboard's Done action.
            MyButton(text = "立即登录", onClick = {
                handleLogin({code.value},logId,viewModel)
            })

            Text(text = "重新登录账号", Modifier.fillMaxWidth().clickable {
                (context as VerifyActivity).finish()
            }.padding(horizontal = 0.dp, vertical = 14.dp), color = colorResource(id = R.color.grey), fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }

    Box(modifier = Modifier, Alignment.TopStart) {
        // Defaults to BaseViewState.Default until the flow emits. Only IsLoading shows MyLoading;
        // every other state shows nothing here.
        val state = viewModel.state.collectAsState(BaseViewState.Default).value
        when(state){
            is BaseViewState.IsLoading -> { MyLoading() }
            else -> {}
        }
    }
}
/**
 * A self-contained code field with its own 60-second resend timer; it does not use the countdown
 * state in VerifyUI. On "send", seconds becomes 60, and the animation runs linearly from its
 * current value toward 60000 over 60000 ms. The label shows that value divided by 1000. When the
 * animation finishes, seconds returns to 0. The new target is then 0 with a zero-length tween, so
 * the value snaps back and the send label reappears.
 */
@Composable
private fun CodeInputUI(
    text:() -> String,
    hint: String = "请输入6位短信验证码",
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    onDoneCallBack: (() -> Unit)?,
){
    val isFocused =  remember { mutableStateOf(false) }
    val seconds = remember { mutableStateOf(0) }
    val animateLength = animateIntAsState(targetValue = seconds.value * 1000,
        animationSpec = tween(durationMillis = seconds.value * 1000, delayMillis = 0, easing = LinearEasing),
        finishedListener = {
            seconds.value = 0
        }
    )
    DisposableEffect(key1 = Unit) {
        seconds.value = 0
        onDispose {
        }
    }
    // Focus is tracked only to decide whether the clear icon is shown.
    BasicTextField(value = text(), onValueChange = onValueChange,
        modifier =  modifier.onFocusChanged { state -> isFocused.value = state.isFocused },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number,imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                onDoneCallBack?.invoke()
            }
        ),
        singleLine = true
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row (
                modifier = Modifier.fillMaxWidth().height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ){
                Box(modifier = Modifier.weight(1f)) {
                    // The hint and the inner field share the same Box, so the hint sits under the
                    // empty field and disappears once text exists.
                    if (text().isEmpty()) {
                        Text(text = hint,color = colorResource(id = R.color.black_999), fontSize = 14.sp)
                    }
                    it()
                }
                //closeUI
                if (isFocused.value && text().isNotEmpty()) {
                    Image(imageVector = Icons.Filled.Clear, contentDescription = null,
                        modifier = Modifier
                            .clickable(onClick = { onValueChange("") })

                    )
                }
                // Exactly one of the two labels is visible at a time, because they test opposite
                // conditions on seconds.
                AnimatedVisibility(visible = seconds.value == 0) {
                    Text(text = "发送验证码",modifier = Modifier.clickable(onClick = {
                        seconds.value = 60
                    }), color = colorResource(id = R.color.iam_main), fontSize = 14.sp)
                }
                AnimatedVisibility(visible = seconds.value != 0) {
                    Text(text = "重发${animateLength.value / 1000}",color = colorResource(id = R.color.black_999), fontSize = 14.sp)
                }
            }
            Divider()
        }
    }
}
/**
 * Masks a stored number. For "13812345678" (11 chars), it keeps "138", appends 11-7=4 stars, then
 * "5678", giving "138****5678". Numbers of seven characters or fewer, and null or empty values,
 * are returned unchanged.
 */
private fun getPhone() :String {
    val phoneNumber = SPUtils.getInstance().getString("iamUserTelphone")
    if (!phoneNumber.isNullOrEmpty()) {
        if (phoneNumber.length > 7) {
            val sb = StringBuilder("")
            sb.append(phoneNumber.subSequence(0, 3))
            for (i in 0 until phoneNumber.length - 7) sb.append("*")
            val lastFourChars = phoneNumber.substring(phoneNumber.length - 4)
            sb.append(lastFourChars)

            return sb.toString()
        }
    }
    return phoneNumber
}
/**
 * The captcha is read through a lambda, so each call sees the current text. A five-digit input
 * such as "12345" only shows a toast and returns without calling the view model.
 */
private fun handleLogin(captcha:()->String,logId:String,viewModel: LoginViewModel){
    if (captcha().isEmpty() || captcha().length != 6) {
        ToastUtils.showShort("请输入6位验证码")
        return
    }
    viewModel.secondCheckMessage(captcha(),logId)
}
