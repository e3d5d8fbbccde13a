/*
 * Sets up the app's single Compose screen under BaseTheme and starts the environment load and an
 * update check. It intercepts the back button so that only a second press within two seconds
 * closes every activity. A scan launched with WebActivity.SCAN_RESULT returns here, and its text
 * is forwarded to OtpEditActicity under the "qrCode" extra.
 */
package com.dorvolor.cas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.king.camera.scan.CameraScan
import com.dorvolor.cas.ui.screen.MainUI
import com.dorvolor.cas.ui.screen.otp.OtpEditActicity
import com.dorvolor.cas.ui.screen.web.WebActivity
import com.dorvolor.cas.ui.theme.BaseTheme
import com.dorvolor.cas.utils.UpdatasUtils
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.dorvolor.cas.viewmodel.UpdatasViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private var lastBackPressTime: Long = -1 //最后一次按下返回键的时间

    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getEnv()
        // lifecycleScope cancels this coroutine if the activity is destroyed, so the update check
        // is skipped when that happens within the 100 ms delay.
        lifecycleScope.launch {
            delay(100)
            // viewModels returns a lazy holder; reading value creates or fetches the
            // activity-scoped instance.
            val updatasViewModel = viewModels<UpdatasViewModel>()
            UpdatasUtils.checkUpdatasNew(updatasViewModel = updatasViewModel.value)
        }
        setContent {
            BaseTheme {
                // 允许内容与状态栏交融
                WindowCompat.setDecorFitsSystemWindows(window, false)
                MainUI()
            }
        }
        // Passing true enables the callback at once, and tying it to this activity replaces the
        // default back handling while it is active.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis();
                // For example, a press at 10000 ms stores that time; one at 11500 ms (gap 1500)
                // exits; one at 12500 ms instead shows the toast again and restarts the window.
                if (lastBackPressTime != -1L && currentTime - lastBackPressTime < 2000) {
                    ActivityUtils.finishAllActivities() // 关闭所有Activity
                } else {
                    ToastUtils.showShort("亲，再点一次就会退出程序了哦~~")
                    lastBackPressTime = currentTime;
                }
            }
        })
    }

    /**
     * the method for on activity result
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the scan's request code (WebActivity.SCAN_RESULT) with RESULT_OK is handled; other results are ignored.
            WebActivity.SCAN_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The elvis turns missing data or a missing extra into an empty string, so
                    // result is never null here.
                    val result: String? = data?.getStringExtra(CameraScan.SCAN_RESULT) ?: ""
                    Log.e("TAG", "onActivityResult: $result", )
                    val i = Intent(this, OtpEditActicity::class.java)
                    i.putExtra("qrCode", result)
                    ActivityUtils.startActivity(i)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AllenVersionChecker
            .getInstance()
            .cancelAllMission() //取消所有下载任务及请求，请在Activity Destroy中执行
    }
}
