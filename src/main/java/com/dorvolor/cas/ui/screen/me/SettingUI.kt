/*
 * Builds the settings screen as Compose UI. It reads a JSON object stored under "startInObj" to
 * show the chosen start-in system name. It lists tappable rows made with TextItemForm that open
 * activities, web pages, a dialog or an update check. A logout button clears the stored "token"
 * and "tgt" before going to login, and a loading indicator appears while the update view model
 * reports IsLoading. The column, the logout box and the loading box are emitted as siblings, so
 * the layout that calls SettingUI decides how they stack.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.utils.UpdatasUtils
import com.dorvolor.cas.viewmodel.UpdatasViewModel
import kotlinx.coroutines.launch

@Composable
fun SettingUI() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts empty, so the first frame shows the grey placeholder hint until the onStart callback
    // below fills in the stored name.
    val systemName = remember {
        mutableStateOf("")
    }
    // The same view model instance is handed to the version check and read for the loading
    // indicator at the end. Reading the stored name in onStart rather than once at composition
    // means returning from SetStartInActivity shows a newly saved choice; if parsing yields null,
    // the elvis operator falls back to an empty name.
    val model: UpdatasViewModel = viewModel()
    // 生命周期钩子
    LifecycleEffect(
        onStart = {
            val localBean =
                GsonUtils.fromJson(
                    SPUtils.getInstance().getString("startInObj"),
                    AuthSystem::class.java
                )
            systemName.value = localBean?.systemName ?: ""
        }
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MyToolBar(
            title = "设置",
            onBack = { ActivityUtils.getTopActivity().finish() }
        )
        MyColumn(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            TextItemForm(
                label = "启动进入",
                hint = systemName.value.let {
                    // The empty check selects both the text and, below, the colour: an empty name
                    // shows the placeholder in grey, while a name like "ABC" shows "ABC" in blue.
                    if (it.isEmpty()) "请选择默认登录之后进入系统" else systemName.value
                },
                hintColor = colorResource(
                    id = if (systemName.value.isEmpty()) R.color.grey else R.color.blue
                ),
                onClickListener = {
                    ActivityUtils.startActivity(SetStartInActivity::class.java)
                }
            )
            TextItemForm(label = "隐私管理", onClickListener = {
                ActivityUtils.startActivity(PrivacyManagementActivity::class.java)
            })
            // These two rows append a fixed document path to BaseApi.MAIN_API and open the result
            // in a web page.
            TextItemForm(label = "个人信息收集清单", onClickListener = {
                MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/个人信息收集清单")
            })
            TextItemForm(label = "服务协议", onClickListener = {
                MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/服务协议")
            })
            TextItemForm(label = "投诉举报", onClickListener = {
                AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("如果您有任何关于网络安全、数据安全、个人信息保护、账号信息管理，网络信息内容；与应用程序信息，或者其他任何方面的投诉，举报均可以发送邮件到security@mail.example进行反馈。")
                    .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                    .show()
            })
            // The hint prefixes the installed version name, so version name "1.2.0" displays as
            // "v1.2.0". Tapping passes "typeAlways" and the shared model to the update check, and
            // that model's state drives the loading box below.
            TextItemForm(
                label = "软件版本",
                hint = "v" + AppUtils.getAppVersionName(),
                onClickListener = {
                    UpdatasUtils.checkUpdatasNew(
                        "typeAlways",
                        model
                    )
                }
            )
            // Extra bottom space lets the last row scroll clear of the logout button, which is
            // drawn in a separate bottom-aligned box with 28dp padding rather than inside this
            // scrolling column.
            Spacer(modifier = Modifier.height(120.dp))
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(28.dp),
        contentAlignment = Alignment.BottomStart
    ) {
        Text(
            text = "退出", modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable {
                    // Both stored credentials are removed before navigation is launched, so the
                    // login screen starts without them.
                    SPUtils.getInstance().remove("token")
                    SPUtils.getInstance().remove("tgt")
                    // Navigation runs in the composition's coroutine scope, which is cancelled if
                    // this screen leaves composition.
                    scope.launch {
                        BaseUtils.goToLoginActivity()
                    }
                }
                .border(1.dp, Color(0xFFC3C6CC), RoundedCornerShape(4.dp))
                .padding(13.dp), color = colorResource(id = R.color.grey),
            fontSize = 14.sp, textAlign = TextAlign.Center
        )
    }
    Box(contentAlignment = Alignment.TopStart) {
        // Collection starts from BaseViewState.Default. Only IsLoading shows MyLoading; every
        // other state draws nothing, so the overlay disappears as soon as the state changes.
        when (model.state.collectAsState(initial = BaseViewState.Default).value) {
            is BaseViewState.IsLoading -> {
                MyLoading()
            }

            else -> {}
        }
    }
}

/**
 * Draws one settings row: a label that fills the free width, an optional hint and a right arrow.
 * The hint colour defaults to the grey resource unless the caller passes another.
 */
@Composable
fun TextItemForm(
    label: String,
    hint: String? = "",
    hintColor: Color = colorResource(
        id = R.color.grey
    ),
    onClickListener: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .clickable {
                // With a null listener the row still reacts to taps visually, but nothing runs.
                onClickListener?.invoke()
            }
            .padding(15.dp, 19.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) takes all remaining width, pushing the hint and arrow to the row's right
        // edge.
        Text(
            text = label,
            color = colorResource(id = R.color.black),
            fontSize = 15.sp,
            modifier = Modifier.weight(1f)
        )

        // A null or empty hint omits the text entirely, so rows built with only a label show just
        // the label and the arrow.
        hint?.takeIf { it.isNotEmpty() }?.let {
            Text(
                text = it, modifier = Modifier.padding(8.dp, 0.dp),
                color = hintColor,
                fontSize = 13.sp
            )
        }
        Icon(
            Icons.Default.KeyboardArrowRight, "right",
            modifier = Modifier.size(17.dp),
            tint = Color(0xFF8E919E)
        )
    }
}
