package com.dorvolor.cas.ui.screen.otp

import androidx.compose.runtime.MutableState

import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.utils.MyUitls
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
    // Arguments are positional. A missing id is sent as an empty string. Without a system from a
    // scanned code (typed or edited entries) the system is named from the issuer.
    viewModel.handleOtp(
        account.value,
        otpAlgorithm.value,
        otpDigit.value,
        otpInterval.value,
        issuer.value,
        secret.value,
        otpSystem.value.ifEmpty { MyUitls.getOtpSystemNameByIssuser(issuer.value) },
        obj.value.id ?: "",
        type.value
    )
    }
}
