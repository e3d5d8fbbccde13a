package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.MutableState

import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.viewmodel.OtpViewModel

/**
 * The returned lambda reads each state only when invoked, so it sends the latest edits.
 */
fun saveOtpAction(
    viewModel: OtpViewModel,
    account: MutableState<String>,
    otpAlgorithm: MutableState<String>,
    otpDigit: MutableState<String>,
    otpInterval: MutableState<String>,
    issuer: MutableState<String>,
    secret: MutableState<String>,
    otpSystem: MutableState<String>,
    obj: MutableState<OtpItemBean>,
    type: MutableState<String>
): () -> Unit {
    return {
    // Arguments are positional. A missing id is sent as an empty string.
    viewModel.handleOtp(
        account.value,
        otpAlgorithm.value,
        otpDigit.value,
        otpInterval.value,
        issuer.value,
        secret.value,
        otpSystem.value,
        obj.value.id ?: "",
        type.value
    )
    }
}
