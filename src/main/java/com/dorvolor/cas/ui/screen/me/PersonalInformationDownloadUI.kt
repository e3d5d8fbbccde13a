/*
 * Shows a screen where the user can ask for their account information to be emailed to them. It
 * has a toolbar, a description of what is sent, an email input and a submit button at the bottom.
 * The typed address is kept in local Compose state and passed to SettingViewModel.postMail when
 * the user submits. When postMail calls back, a toast is shown and the top activity is closed
 * after a short delay. While the view model's state is IsLoading, a loading indicator is drawn.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyInput
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.viewmodel.SettingViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PersonalInformationDownloadUI() {
    // This scope belongs to the composition and runs the delayed close after the success callback;
    // if the screen leaves composition first, the coroutine is cancelled and the close does not
    // happen.
    val scope = rememberCoroutineScope()
    val viewModel = viewModel<SettingViewModel>()
    // The address starts empty and survives recomposition through remember. Nothing here checks
    // its format, so an empty or malformed string is passed to postMail unchanged.
    val email = remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.grey_f5))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(WHITE)
        ) {
            MyToolBar(title = "个人信息下载") {
                // Both the back action and the post-submit close finish whichever activity
                // ActivityUtils reports as topmost, not an activity held by this screen.
                ActivityUtils.getTopActivity().finish()
            }
        }
        // The page content scrolls vertically, so the input row stays reachable on short screens.
        MyColumn(modifier = Modifier.verticalScroll(rememberScrollState())) {
            Text(
                text = "下载内容",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.grey_f5))
                    .padding(15.dp),
                color = colorResource(R.color.black_999),
                fontSize = 14.sp,
            )
            Column(
                modifier = Modifier
                    .background(WHITE)
                    .fillMaxWidth()
                    .padding(15.dp)
            ) {
                Text(
                    text = "账户信息",
                    color = colorResource(R.color.black_333),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "基础信息包括姓名、岗位、员工编号、拼音、邮箱、手机号等",
                    color = colorResource(R.color.black_999),
                    fontSize = 14.sp,
                )
            }
            Text(
                text = "下载设置",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.grey_f5))
                    .padding(15.dp),
                color = colorResource(R.color.black_999),
                fontSize = 14.sp,
            )
            Row(
                modifier = Modifier
                    .background(WHITE)
                    .padding(horizontal = 15.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "邮箱地址",
                    color = colorResource(R.color.black_333),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // The current text is handed over as a lambda, and every edit is written back into
                // email, which triggers recomposition of anything that reads it.
                MyInput(
                    value = { email.value },
                    hint = "请填写您的接收邮箱"
                ) {
                    email.value = it
                }
            }
            // This 60 dp spacer at the end of the scroll content leaves room matching the area
            // taken by the bottom button and its padding.
            Box(Modifier.height(60.dp))
        }
    }
    // The button box fills the available size and uses BottomCenter with 15 dp padding, so the
    // button sits at the bottom edge rather than after the scroll content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(15.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        MyButton(text = "提交") {
            viewModel.postMail(email.value) {
                // This runs only when postMail invokes its callback, so a request that never calls
                // back leaves the screen open with no message.
                ToastUtils.showLong("已发送邮件，请注意查收")
                scope.launch {
                    // Waiting 500 ms before finishing gives the toast a moment to appear while the
                    // screen is still visible.
                    delay(500)
                    ActivityUtils.getTopActivity().finish()
                }
            }
        }
    }
    Box(modifier = Modifier) {
        // BaseViewState.Default is the initial value before the first emission. Only IsLoading
        // draws MyLoading, and every other state draws nothing in this box.
        when (viewModel.state.collectAsState(BaseViewState.Default).value) {
            is BaseViewState.IsLoading -> {
                MyLoading()
            }

            else -> {}
        }
    }
}
