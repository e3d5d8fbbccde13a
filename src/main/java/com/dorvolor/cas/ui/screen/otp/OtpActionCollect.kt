/*
 * Listens to the view model's UI actions and updates the edit screen. A create, edit or delete
 * success shows a short toast and closes the top activity. A fetched OTP record is stored in
 * objState and then copied into the separate text states that the form fields read.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.state.OtpAction
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun collectOtpActions(
    viewModel: OtpViewModel,
    scope: CoroutineScope,
    objState: MutableState<OtpItemBean>,
    accountState: MutableState<String>,
    secretState: MutableState<String>,
    issuerState: MutableState<String>,
    otpAlgorithmState: MutableState<String>,
    otpDigitState: MutableState<String>,
    otpIntervalState: MutableState<String>
) {
    // Suspends for as long as the flow keeps emitting, so the caller must run this in its own
    // coroutine.
    viewModel.uiAction.collect { action ->
        when (action) {
            is OtpAction.CreateOtpSuccess,
            OtpAction.EditOtpSuccess,
            OtpAction.DeleteOtpSuccess -> {
                // 创建、编辑、删除成功
                ToastUtils.showShort("操作成功")
                // Whichever activity is on top when the launched block runs gets finished, not
                // necessarily the one that started collecting.
                scope.launch {
                    ActivityUtils.getTopActivity().finish()
                }
            }

            is OtpAction.GetOtpInfo -> {
                // Storing the bean first means the copies below come from the same object that
                // objState now holds.
                objState.value = action.data
                // Null fields fall back to empty text or HmacSHA1, "6" and "30".
                objState.value.let {
                    accountState.value = it.otpAccount ?: ""
                    secretState.value = it.otpSecret ?: ""
                    issuerState.value = it.otpIssuser ?: ""
                    otpAlgorithmState.value = it.otpAlgorithm ?: "HmacSHA1"
                    // The digit value is turned into text by the template, so a null digit gives
                    // "6" and an 8 gives "8".
                    otpDigitState.value = "${it.otpDigit ?: "6"}"
                    otpIntervalState.value = "${it.otpInterval ?: "30"}"
                }
            }

            else -> {}
        }
    }
}
