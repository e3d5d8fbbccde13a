/*
 * Builds the app's main screen: a horizontal pager of three pages above a bottom tab bar, both
 * driven by one shared pager state. The list of tab items supplies the pager's page count and
 * keys, and the tab bar's labels and icons, so its order decides which page each tab opens.
 * Tapping a tab scrolls the pager, and the pager's current page in turn picks the highlighted tab
 * and the window-secure setting. Each time the screen resumes, it runs two login view model calls.
 */
package com.dorvolor.cas.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.HomeItem
import com.dorvolor.cas.ui.screen.home.HomeUI
import com.dorvolor.cas.ui.screen.me.MeUI
import com.dorvolor.cas.ui.screen.otp.OtpListUI
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.launch

/**
 * Order matters: index 0 maps to HomeUI, 1 to OtpListUI and 2 to MeUI in the pager's when block,
 * so reordering here must be matched there.
 */
private val bottoms = listOf(
    HomeItem("首页", R.mipmap.bottom_home_select, R.mipmap.bottom_home_unselect),
    HomeItem("OTP", R.mipmap.bottom_tool_select, R.mipmap.bottom_tool_unselect),
    HomeItem("我的", R.mipmap.bottom_me_select, R.mipmap.bottom_me_unselect),
)

@OptIn(ExperimentalPagerApi::class)
@Composable
fun MainUI() {
    // One instance is obtained here and handed to HomeUI, so the resume calls and the home page
    // share the same view model.
    val loginViewModel = viewModel<LoginViewModel>()
    val state = rememberPagerState(initialPage = 0)
    val scope = rememberCoroutineScope()

    // Reruns every time the current page changes, so the secure setting follows the visible page.
    LaunchedEffect(state.currentPage) {
        // When hasSecureAuth is true, false is passed on every page; otherwise true is passed only
        // on page 1, the OTP page.
        if (MyUitls.hasSecureAuth()) {
            MyUitls.setWindowSecure(false)
        }else{
            MyUitls.setWindowSecure(state.currentPage==1)
        }
    }


    // The work runs on every resume, not just on the first composition.
    LifecycleEffect(onResume = {
        scope.launch {
            // Both calls run one after the other in this child coroutine of the remembered scope,
            // so keepTGTSample is called before getIamScreenRecordCtrl.
            launch {
                loginViewModel.keepTGTSample()

                loginViewModel.getIamScreenRecordCtrl()

            }
        }
    })
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.grey_f5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The key joins index and name, for example page 1 gives "1OTP", so it differs for each
        // page as long as the index is part of it.
        HorizontalPager(
            count = bottoms.size,
            modifier = Modifier.weight(1f),
            state = state,
            verticalAlignment = Alignment.Top,
            key = {
                "$it" + bottoms[it].name
            }
        ) {
            // An index outside 0 to 2 shows an empty page.
            when (it) {
                0 -> HomeUI(loginViewModel)
                1 -> OtpListUI()
                2 -> MeUI()
                else -> {}
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Divider(color = Color(0xEEF4F4F4))
            Row(
                modifier = Modifier.background(WHITE),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Every tab takes an equal weight of the row's width.
                bottoms.forEachIndexed { index, it ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                scope.launch {
                                    try {
                                        // Any exception from scrolling is caught and printed here,
                                        // so it does not escape the launched coroutine.
                                        state.scrollToPage(index)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Only the tab whose index equals the current page gets its selected icon;
                        // for example, on page 2 only the third tab does.
                        Image(
                            painter = painterResource(id = if (index == state.currentPage) it.selectIcon else it.unSelectIcon),
                            contentDescription = "",
                            modifier = Modifier.size(21.dp)
                        )
                        // The label color follows the same index check as the icon above.
                        Text(
                            text = it.name,
                            color = Color(if (index == state.currentPage) 0xFF357CFE else 0xFF797D8C),
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
    }
}
