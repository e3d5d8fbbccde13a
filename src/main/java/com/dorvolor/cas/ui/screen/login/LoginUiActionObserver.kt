/*
 * Collects login actions from the view model's uiAction flow and moves login forward one step per
 * action. A login success saves the account and tgt and starts the second check. That check either
 * opens VerifyActivity or requests a ticket. A ticket either opens a web page or is exchanged for
 * an IAM token. The token then leads to the web target saved under startInObj or to the main
 * screen. A captcha success starts the resend countdown. The caller must run observe in a
 * coroutine, which stays suspended while collection runs.
 */
package com.dorvolor.cas.ui.screen.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel
import java.util.HashSet

/**
 * UI action observer for login actions from ViewModel
 */
internal class LoginUiActionObserver(
    private val viewModel: LoginViewModel,
    private val externalIp: MutableState<String>,
    private val accountList: SnapshotStateList<String>,
    private val context: Context,
    private val countdownSeconds: MutableState<Int>
) {
    /**
     * Actions are handled one at a time, and each is finished before the next is taken from the
     * flow.
     */
    suspend fun observe() {
        viewModel.uiAction.collect { action ->
            when (action) {
                is LoginAction.LoginSuccess -> {
                    SPUtils.getInstance().put("accountName", action.accout)
                    SPUtils.getInstance().put("tgt", action.tgt)
                    // The second check is started before the account list is saved, so a failure
                    // while saving does not block it.
                    viewModel.secondCheck(externalIp.value)
                    try {
                        // A HashSet drops duplicates, so the list [a, b] plus a logged-in a is
                        // saved as {a, b}.
                        val accountNameList = HashSet<String>()
                        if (accountList.isNotEmpty()) {
                            accountList.forEach { accountNameList.add(it) }
                        }
                        accountNameList.add(action.accout)
                        // The list is saved as a string set, so its order is not kept.
                        SPUtils.getInstance().put("accountNameList", accountNameList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is LoginAction.SecondCheckSuccess -> {
                    // Compared with true so that a null flag takes the ticket path.
                    if (action.isNeedSecondCheck == true) {
                        val intent = Intent(context, VerifyActivity::class.java)
                        intent.putExtra("ruleCode", action.ruleCode)
                        intent.putExtra("logId", action.logId)
                        ActivityUtils.startActivity(intent)
                    } else {
                        viewModel.getTicket()
                    }
                }

                is LoginAction.GetTicketSuccess -> {
                    // The type string decides whether this ticket opens a web page or is exchanged
                    // for an IAM token.
                    if (action.type == "goToWebActivity") {
                        ActivityUtils.startActivity(MainActivity::class.java)
                        // memo falls back to an empty string when obj or its memo is null.
                        MyUitls.goToWebActivity(action.url, action.ticket, action.obj?.memo ?: "")
                        (context as ComponentActivity).finish()
                    } else {
                        viewModel.getIamToken(action.ticket)
                    }
                }

                is LoginAction.GetTicketError -> {
                    // Only this type leads on to MainActivity and closes the screen, and any other
                    // ticket error is ignored here.
                    if (action.type == "goToWebActivity") {
                        ActivityUtils.startActivity(MainActivity::class.java)
                        (context as ComponentActivity).finish()
                    }
                }

                is LoginAction.GetIamTokenSuccess -> {
                    try {
                        var goToWeb = false
                        // An empty or missing startInObj skips the web path and leads to the main
                        // activity.
                        val startInObjStr = SPUtils.getInstance().getString("startInObj")
                        if (!TextUtils.isEmpty(startInObjStr)) {
                            val obj = GsonUtils.fromJson(startInObjStr, AuthSystem::class.java)
                            if (obj != null && (!TextUtils.isEmpty(obj.mobileUrl) || !TextUtils.isEmpty(obj.systemUrl))) {
                                // A non-empty mobileUrl is preferred over systemUrl.
                                val url: String = obj.mobileUrl?.ifEmpty { null } ?: obj.systemUrl ?: ""
                                // For example, an empty mobileUrl with a set systemUrl gives the
                                // systemUrl.
                                if (url.isNotEmpty()) {
                                    goToWeb = true
                                    viewModel.getTicket(url, "goToWebActivity", obj)
                                }
                            }
                        }
                        // Reached when there is no saved object, parsing gives null, or both urls
                        // are empty.
                        if (!goToWeb) {
                            BaseUtils.goToMainActivity()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse or other failure still leaves the login flow for the main
                        // activity.
                        BaseUtils.goToMainActivity()
                    }
                }

                is LoginAction.GetCaptchaSuccess -> {
                    // Starts a 60 second resend countdown and stores the send time in
                    // milliseconds.
                    countdownSeconds.value = 60
                    SPUtils.getInstance().put("smsSentTimeByLogin", System.currentTimeMillis())
                }

                else -> {}
            }
        }
    }
}
