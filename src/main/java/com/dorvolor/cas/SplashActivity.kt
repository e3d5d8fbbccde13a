/*
 * Routes the app at launch using stored preferences. Without a saved token it opens the login
 * screen, or first shows an agreement dialog if the agreement was never accepted. With a token it
 * parses a saved AuthSystem JSON; if that yields a URL it asks LoginViewModel for a ticket and
 * waits, otherwise it opens MainActivity. Two coroutines collect the view model's action and state
 * flows, and each route ends by finishing the splash.
 */
package com.dorvolor.cas

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.login.component.AgreementDialogUI
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.utils.UpdatasUtils
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : ComponentActivity() {
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        //重置更新数据状态
        UpdatasUtils.hasGetUpdates = false
        super.onCreate(savedInstanceState)
        viewModel.getEnv()
        if (BaseUtils.isDevelopMode()) {
            MyUitls.createNotificationForNormal(this)

        }
        // The collectors are launched before getTicket is called below, so they are already
        // listening when the request's result is emitted.
        lifecycleScope.launch {
            launch {
                viewModel.uiAction.collect {
                    if (it is LoginAction.GetTicketSuccess) {
                        ActivityUtils.startActivity(MainActivity::class.java)
                        // Started after MainActivity, so the web page opens on top of it.
                        MyUitls.goToWebActivity(
                            it.url,
                            it.ticket,
                            it.obj?.memo.orEmpty()
                        )
                        finish()
                    }
                }

            }
            launch {
                viewModel.state.collect() {
                    // A load error from the view model sends the user to MainActivity instead of
                    // leaving the splash showing.
                    if (it is BaseViewState.LoadError) {
                        ActivityUtils.startActivity(MainActivity::class.java)
                        finish()
                    }
                }

            }
        }

        val token = SPUtils.getInstance().getString("token")
        if (token.isNullOrEmpty()) {
            // The flag defaults to false, so a missing key counts as not accepted.
            if (SPUtils.getInstance().getBoolean("isReadAgreement", false)) {
                ActivityUtils.startActivity(LoginActivity::class.java)
                finish()
            } else {
                setContent {
                    var isShowAgreementDialog = remember { mutableStateOf(true) }
                    AgreementDialogUI({ isShowAgreementDialog.value }, {
                        isShowAgreementDialog.value = false
                        // The flag is read again because the dialog may have set it; if it is
                        // still false, the activity just finishes without opening login.
                        if (SPUtils.getInstance().getBoolean("isReadAgreement", false))
                            ActivityUtils.startActivity(LoginActivity::class.java)
                        finish()
                    })
                }
            }

        } else {
            try {
                val startInObjJson= SPUtils.getInstance().getString("startInObj")
                if (!startInObjJson.isNullOrEmpty()){
                    val startInObj= GsonUtils.fromJson(startInObjJson,
                        AuthSystem::class.java)
                    // A null parse result or two empty URLs skips to MainActivity.
                    if(startInObj!=null && (!TextUtils.isEmpty(startInObj.mobileUrl) ||  !TextUtils.isEmpty(startInObj.systemUrl))){
                        // A non-empty mobileUrl wins; an empty one falls back to systemUrl.
                        val url= startInObj.mobileUrl?.ifEmpty { null } ?: startInObj.systemUrl ?: ""
                        if (url.isNotEmpty()) {
                            viewModel.getTicket(url, obj = startInObj)
                            // Returns without finishing; the collectors above finish the splash
                            // once a ticket or an error arrives.
                            return
                        }
                    }
                }

                ActivityUtils.startActivity(MainActivity::class.java)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                ActivityUtils.startActivity(MainActivity::class.java)
                finish()
            }
        }
    }


}
