/*
 * Fills the phone from the account when needed, then shows the code input and loads the countdown
 * from MyUitls.getCountdownSeconds.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.RegexUtils
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.CoroutineScope

private class SendCodeSuspendLambda(
    private val phone: MutableState<String>,
    private val account: MutableState<String>,
    private val isShowCode: MutableState<Boolean>,
    private val countdownSeconds: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        // The account is copied only when the phone is empty and the account passes the simple
        // mobile check, so a phone the user typed is never overwritten.
        if (phone.value.isEmpty() && RegexUtils.isMobileSimple(account.value)) {
            phone.value = account.value
        }
        isShowCode.value = true
        countdownSeconds.value =
            MyUitls.getCountdownSeconds("smsSentTimeByLogin")
    }
}
