/*
 * Renders the sign-in screen and turns its input into LoginViewModel calls. There are three ways
 * to sign in: account and password, phone and SMS code in a bottom sheet, and the WeCom (WWAPI)
 * authorization flow. Compose state for the fields, the saved-account list, the external IP and
 * the SMS countdown lives in LoginUI. The same state objects are handed to LoginUiActionObserver,
 * TapCounter and CountdownResetter, so their writes show up on screen. handleLogin and
 * handleLoginByCode validate the input in a fixed order and call loginSample only once a
 * "fingerprintId" is stored; otherwise they request one and stop.
 */
package com.dorvolor.cas.ui.screen.login

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.gestures.detectTapGestures
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.BottomSheetDialog
import com.dorvolor.cas.ui.component.InputType
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyInput
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.DebounceHelper
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWAuthMessage
import kotlinx.coroutines.launch
import java.security.SecureRandom

@Composable
fun LoginUI(viewModel: LoginViewModel) {
    var account by remember { mutableStateOf("") }
    // A snapshot-state list, so the dropdown and the arrow icon recompose when entries are cleared
    // or added; its entries come from the stored "accountNameList" string set.
    val accountList = remember { mutableStateListOf<String>() }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // 0 while the code sheet is closed: the code field counts down from the value it is given after
    // it appears, so the sheet restores the running SMS countdown from the "smsSentTimeByLogin" key
    // each time it opens, and the countdown survives closing the sheet and leaving the screen.
    val countdownSeconds = remember { mutableStateOf(0) }
    // Delegates to countdownSeconds, so writing timer writes the same state object that the
    // observer and CountdownResetter hold.
    var timer by countdownSeconds // 控制倒计时
    // The radio buttons compare each name with env by equality, so a button shows as selected only
    // when getEnv returns exactly one of these two strings.
    val envNames: ArrayList<String> = arrayListOf("测试", "正式")
    // Read once when the screen enters composition; later changes come only from the radio buttons
    // below.
    var env by remember { mutableStateOf(viewModel.getEnv()) }
    // Starts false each time LoginUI enters composition, so the user must tick the agreement again
    // before either login path passes validation.
    var isAgree by remember { mutableStateOf(false) }
    var isShowCode by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val externalIp = remember { mutableStateOf("") }
    val scrollState = rememberScrollState()
    var isMenuExpanded by remember { mutableStateOf(false) }
    // Not remembered, so the factory is asked for an instance on every recomposition; the
    // lifecycle callback and the WeCom click use whichever instance their lambda captured.
    val iwwapi = WWAPIFactory.createWWAPI(context)
    // The tap count and last tap time live here so that TapCounter keeps them across
    // recompositions.
    val onTapTimes = remember { mutableStateOf(0) }
    val onTapTimeMillis = remember { mutableStateOf(0L) }


    // On each start, the external IP is fetched asynchronously into externalIp and the saved
    // accounts are reloaded; on stop, the WeCom app registration is dropped.
    LifecycleEffect(
        onStart = {
            MyUitls.getNetworkIP { ip ->
                // 回调接收 IP 地址
                externalIp.value = ip
            }
            coroutineScope.launch {
                // If reading the stored set throws, the exception is only printed and the list
                // stays empty after the clear, which hides the dropdown arrow.
                try {
                    // refreshed from storage on each start, so the list stays whole for the next sign-in
                    accountList.clear()
                    accountList.addAll(SPUtils.getInstance().getStringSet("accountNameList"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        },
        onStop = { iwwapi?.unregisterApp() })

    // Runs once per entry into composition: it pre-fills the account field with the last stored
    // "accountName" (null becomes empty) and loads the list, clearing it first so that this load
    // and the onStart load don't leave duplicates.
    LaunchedEffect(Unit) {
        account = SPUtils.getInstance().getString("accountName") ?: ""
        try {
            accountList.clear()
            val stringSet = SPUtils.getInstance().getStringSet("accountNameList")
            // An empty stored set leaves the list empty, and the arrow icon is then not drawn.
            if (stringSet.isNotEmpty()) {
                for (item in stringSet) {
                    accountList.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
    // Runs in this effect's coroutine, so the observer's work is tied to LoginUI staying in
    // composition.
    LaunchedEffect(Unit) {
        LoginUiActionObserver(viewModel, externalIp, accountList, context, countdownSeconds).observe()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.bg_grey_f4))
    ) {
        // Background artwork 440dp tall, scaled to the screen width and drawn behind the form.
        Image(
            painter = painterResource(R.mipmap.login_bg),
            "loginBg",
            Modifier
                .fillMaxWidth()
                .height(440.dp),
            contentScale = ContentScale.FillWidth

        )

    }
    // The form scrolls vertically, so the fields stay reachable when the keyboard or a small
    // screen leaves less room than the content needs.
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp)
            .verticalScroll(scrollState),

        ) {
        Text(
            "CAS统一认证",
            Modifier
                .fillMaxWidth()
                .padding(top = 52.dp, bottom = 60.dp),
            color = Color.Black,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        Text(
            "更高效 也更安全",
            Modifier.pointerInput(this) {
                // Each tap on the slogan goes to TapCounter with the shared tap state;
                // pointerInput is keyed on the column scope, so the detector restarts only if that
                // key changes.
                detectTapGestures(onTap = TapCounter(onTapTimeMillis, onTapTimes))
            },
            color = colorResource(R.color.black),
            fontSize = 29.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            "爱上办公从现在开始",
            Modifier.padding(0.dp, 10.dp, 0.dp, 72.dp),
            color = Color(0x7502102A),
            fontSize = 14.sp
        )
        // The right-hand arrow is shown only when at least one saved account exists; tapping it
        // flips isMenuExpanded, which opens or closes the menu below.
        MyInput(value = { account },
            onValueChange = { account = it },
            hint = "请输入手机号/OA拼音/员工编码",
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            rightView = {
                if (accountList.size > 0) {
                    Icon(
                        Icons.Default.run { if (isMenuExpanded) KeyboardArrowUp else KeyboardArrowDown },
                        "select",
                        Modifier.clickable {
                            isMenuExpanded = !isMenuExpanded
                        },
                        tint = colorResource(R.color.grey)
                    )
                }
            })
        Box(
            modifier = Modifier.offset { IntOffset(0, 0) },

            ) {
            // Dismissing the menu by tapping outside it only closes it; the account field keeps
            // its text.
            DropdownMenu(isMenuExpanded, {
                isMenuExpanded = false
            }, modifier = Modifier
                .width(304.dp)
                .background(WHITE)) {
                // Choosing entry i copies that stored name into the account field and closes the
                // menu; for example, picking the second of three names sets account to
                // accountList[1].
                for (i in 0..<accountList.size) {
                    DropdownMenuItem({
                        account = accountList[i]
                        isMenuExpanded = false
                    }) {
                        Text(accountList[i], color = colorResource(R.color.black_333))
                    }
                }

            }
        }
        // The keyboard Done action goes through DebounceHelper, so repeated Done presses within
        // its window don't start several logins; the button below calls handleLogin without
        // debouncing.
        MyInput({ password },
            onValueChange = { password = it },
            hint = "请输入密码",
            modifier = Modifier.padding(0.dp, 12.dp, 0.dp, 48.dp),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password, imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                DebounceHelper.debounce(coroutineScope = coroutineScope, task = {
                    handleLogin(account, password, isAgree, viewModel)

                })

            })


        )
        MyButton(

            text = "立即登录",
            onClick = {

                handleLogin(account, password, isAgree, viewModel)

            }
        )
        Text(
            "手机验证码登录",
            Modifier
                .fillMaxWidth()
                .clickable {

                    // Only flips isShowCode; the sheet then enters composition and its
                    // DisposableEffect loads the countdown.
                    coroutineScope.launch {
                        isShowCode = true
                    }

                }
                .padding(0.dp, 14.dp),
            color = colorResource(R.color.grey),
            fontSize = 13.sp,
            textAlign = TextAlign.Center

        )
        // Keeps at least 30dp between the code-login link and the third-party login block.
        Spacer(Modifier.weight(1f).defaultMinSize(30.dp))

        // OtherLogin passes "qy", which this lambda ignores. The app is unregistered and then
        // registered again with QY_SCHEMA before each request, so every attempt starts from a
        // fresh registration.
        OtherLogin({
            iwwapi?.unregisterApp()
            iwwapi?.registerApp(BaseApi.QY_SCHEMA)

            val req = WWAuthMessage.Req()
            req.sch = BaseApi.QY_SCHEMA // 授权页面完成后，跳转回来的 scheme
            req.appId = BaseApi.QY_APPID // 企业的 appid
            req.agentId = BaseApi.QY_AGENTID // 授权方的网页应用 id
            // SecureRandom.nextInt(Int.MAX_VALUE) gives a value in 0 until Int.MAX_VALUE, so state
            // is always a non-negative decimal string.
            req.state = SecureRandom().nextInt(Int.MAX_VALUE).toString() // 用于保持请求和回调的状态，授权请求后原样带回给第三方
            iwwapi?.sendMessage(req) { message ->
                if (message is WWAuthMessage.Resp) {
                    Log.e("TAG", "LoginUI: 企微登录回调 ${message.errCode} ${message.errMsg}")
                    // Code 0 passes the authorization code to loginSampleByQYWeChat, and 1 and 2
                    // show a toast; any other code matches no branch and only the log line above
                    // records it.
                    when (message.errCode) {
                        0 -> {
                            // 授权成功
                            viewModel.loginSampleByQYWeChat(message.code)
                        }

                        1 -> {
                            // 授权被取消
                            ToastUtils.showShort("登录取消")

                        }

                        2 -> {
                            // 授权失败
                            ToastUtils.showShort("登录失败")

                        }
                    }

                }
            }
        })
        Spacer(Modifier.height(50.dp))


    }
    // The agreement toggle is pinned 20dp above the bottom edge; this copy also stores the choice
    // under "isReadAgreement".
    Box(
        Modifier
            .fillMaxSize()
            .padding(0.dp, 0.dp, 0.dp, 20.dp), contentAlignment = Alignment.BottomCenter
    ) {
        readAgreement({ isAgree }, {
            isAgree = it
            SPUtils.getInstance().put("isReadAgreement", it)
        })

    }
    // The environment picker exists only in debug builds. Choosing an option writes both local
    // state and, through viewModel.setEnv, the stored envName, so the choice outlives this screen.
    if (AppUtils.isAppDebug()) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(0.dp, 0.dp, 0.dp, 0.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState(0)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "环境选择：",
                    color = colorResource(R.color.black_333),
                    fontSize = 12.sp
                )
                for (i in envNames) {
                    RadioButton(
                        selected = i == env,
                        onClick = {
                            env = i
                            viewModel.setEnv(i)
                        },
                        modifier = Modifier.size(20.dp),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = colorResource(R.color.blue),
                            unselectedColor = colorResource(R.color.grey)
                        )
                    )
                    Text(
                        i, Modifier.padding(8.dp, 0.dp),
                        color = colorResource(R.color.black_333),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                }


            }

        }
    }
    Box {
        // Collected with Default as the initial value, so no spinner shows before the view model
        // emits.
        val viewState = viewModel.state.collectAsState(BaseViewState.Default)
        // The full-screen loading indicator is shown only while the state is IsLoading; every
        // other state draws nothing here.
        when (viewState.value) {
            is
            BaseViewState.IsLoading -> {
                MyLoading()
            }

            else -> {

            }
        }
    }


    // Closing the sheet, whether by dismiss or the cancel link, sets isShowCode to false and
    // removes the content, which runs the DisposableEffect's onDispose.
    BottomSheetDialog(show = isShowCode, onDismiss = {
        isShowCode = false

    }) {


        // Phone input accepts only empty text or all digits; typing "13a" fails the match, so
        // phone keeps its previous value and the extra character is dropped.
        val inputRegex = remember { Regex("^\\d+$") }
        // 验证码校验正则
        val codeRegex = remember { Regex("^\\d{1,6}$") }
        DisposableEffect(Unit) {
            // Re-reads the countdown each time the sheet content enters composition, and sets it
            // back to 0 when the sheet closes, so the next opening counts down from 0 again.
            timer = MyUitls.getCountdownSeconds("smsSentTimeByLogin")
            onDispose { timer = 0 }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .height(500.dp)
                .background(Color.White)
                .padding(28.dp, 38.dp, 28.dp, 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MyInput(
                { phone },
                "请输入手机号", Modifier
                    .border(1.dp, Color(0xFFC3C6CC), RoundedCornerShape(4.dp)),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Next
                ),
                onValueChange = {
                    if (it.isEmpty() || inputRegex.matches(it)) phone = it
                },
            )
            // The countdown shown on the send-code button is read through timer. CountdownResetter
            // receives the same state object it can reset when the countdown ends. The button asks
            // the view model for a captcha with whatever phone text is current, including empty
            // text.
            MyInput(
                { code },
                "请输入6位验证码", Modifier
                    .padding(0.dp, 12.dp, 0.dp, 20.dp)
                    .border(1.dp, Color(0xFFC3C6CC), RoundedCornerShape(4.dp)),
                inputType = InputType.CODE,
                countdownSeconds = { timer },
                onCounDownFinishedListener = CountdownResetter(countdownSeconds),
                onButtonClickListener = { viewModel.getCaptcha(phone) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        DebounceHelper.debounce(coroutineScope = coroutineScope, task = {
                            handleLoginByCode(phone, code, isAgree, viewModel)
                        })

                    }
                ),
                onValueChange = {
                    if (it.isEmpty() || codeRegex.matches(it)) code = it
                }

            )

            MyButton(
                text = "立即登录",
                onClick = {


                    handleLoginByCode(phone, code, isAgree, viewModel)
                }
            )
            Text(
                "取消",
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        coroutineScope.launch {
                            isShowCode = false
                        }
                    }
                    .padding(0.dp, 14.dp),
                color = colorResource(R.color.grey),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.weight(1f))
            // Updates isAgree, which the outer toggle shares, but unlike the outer toggle it does
            // not store "isReadAgreement".
            readAgreement({ isAgree }, {
                isAgree = it
            })

        }

    }
}


/**
 * Draws a divider label between two 69dp gradient lines, with the WeCom icon below it; a tap on
 * the icon calls onClickListener with the fixed tag "qy".
 */
@Composable
private fun OtherLogin(onClickListener: (String) -> Unit) {
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .width(69.dp)
                    .height(1.dp)
                    .background(Brush.horizontalGradient(listOf(Color(0xEEBEC1CD), Color(0xEEACB2C6))))

            )
            Text(
                "其他登录方式", Modifier.padding(8.dp, 0.dp),
                color = Color(0xFFB2B6C6),
                fontSize = 13.sp
            )
            Box(
                Modifier
                    .width(69.dp)
                    .height(1.dp)

                    .background(Brush.horizontalGradient(listOf(Color(0xFFACB2C6), Color(0xFFBEC1CD))))


            )
        }
        Image(

            painterResource(R.mipmap.icon_login_qy),
            "qy",
            Modifier
                .padding(0.dp, 20.dp, 0.dp, 30.dp)
                .size(47.dp)
                .clickable {
                    onClickListener("qy")
                },
        )
    }
}

/**
 * Shows the restricted-use notice and an agreement row. The RadioButton acts as a toggle: each
 * click reads the current value through selected() and reports its inverse, so a single control
 * can both tick and untick. The two agreement links call ServiceAgreementClick and
 * PrivacyPolicyClick.
 */
@Composable
private fun readAgreement(selected: () -> Boolean, onChangeListener: (Boolean) -> Unit) {
    Column(Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "仅内部/指定用户使用",
            color = colorResource(R.color.grey), fontSize = 12.sp
        )
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected(),
                onClick = { onChangeListener(!selected()) },
                modifier = Modifier.size(30.dp),
                colors = RadioButtonDefaults.colors(
                    selectedColor = colorResource(R.color.blue),
                    unselectedColor = colorResource(R.color.grey)
                )
            )
            Text(
                "我已阅读并同意",
                color = colorResource(R.color.grey), fontSize = 12.sp
            )
            Text(
                "《服务协议》",
                Modifier
                    .padding(4.dp, 0.dp, 0.dp, 0.dp)
                    .clickable(onClick = ServiceAgreementClick),
                color = colorResource(R.color.blue), fontSize = 12.sp
            )
            Text(
                "《隐私政策》",
                Modifier
                    .padding(4.dp, 0.dp, 0.dp, 0.dp)
                    .clickable(onClick = PrivacyPolicyClick),
                color = colorResource(R.color.blue), fontSize = 12.sp
            )
        }
    }
}


/**
 * The checks run in order and each failure shows its toast and stops: account, password,
 * agreement, then a stored "fingerprintId". If there is no fingerprint, getFingerprintId is
 * requested and nothing else happens, so the user has to submit again. Both values have newlines
 * removed and are trimmed before sending, so " ab\n" becomes "ab". The emptiness checks run on the
 * raw text, so a password of only spaces passes and is sent as an empty string.
 */
fun handleLogin(
    account: String, password: String, isAgree: Boolean, viewModel: LoginViewModel
) {
    if (StringUtils.isEmpty(account)) {
        ToastUtils.showShort("请输入账号")
        return
    }

    if (StringUtils.isEmpty(password)) {
        ToastUtils.showShort("请输入密码")
        return
    }
    if (!isAgree) {
        ToastUtils.showShort("请勾选阅读并同意协议")
        return
    }
    val fingerprintId = SPUtils.getInstance().getString("fingerprintId")
    if (fingerprintId.isNullOrEmpty()) {
        viewModel.getFingerprintId()
        return
    }
    viewModel.loginSample(
        mapOf(
            "password" to password.replace("\n", "").trim(),
            "username" to account.replace("\n", "").trim(),
            "logintype" to "win"

        )
    )


}


/**
 * Same gate order as handleLogin, but the phone number is sent as "username" with the code as
 * "captcha" and logintype "4". Input from the sheet is already digits only, so the newline and
 * trim steps change it only if other callers pass such characters.
 */
fun handleLoginByCode(
    account: String, code: String, isAgree: Boolean, viewModel: LoginViewModel
) {
    if (StringUtils.isEmpty(account)) {
        ToastUtils.showShort("请输入手机号")
        return
    }

    if (StringUtils.isEmpty(code)) {
        ToastUtils.showShort("请输入验证码")
        return
    }
    if (!isAgree) {
        ToastUtils.showShort("请勾选阅读并同意协议")
        return
    }
    val fingerprintId = SPUtils.getInstance().getString("fingerprintId")
    if (fingerprintId.isNullOrEmpty()) {
        viewModel.getFingerprintId()
        return
    }

    viewModel.loginSample(
        mapOf(
            "captcha" to code.replace("\n", "").trim(),
            "username" to account.replace("\n", "").trim(),
            "logintype" to "4"

        )
    )


}
