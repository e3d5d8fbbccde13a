package com.dorvolor.cas.state

import com.dorvolor.cas.bean.OtpGenerateBean
import com.dorvolor.cas.bean.OtpItemBean

// OTP 一次性结果
sealed class OtpAction {
    /**
     * index is the row in the list the code was asked for.
     */
    data class GetCodeSuccess(val index: Int, val data: OtpGenerateBean) : OtpAction()
    data class GetOtpInfo(val data: OtpItemBean) : OtpAction()
    object CreateOtpSuccess : OtpAction()
    object EditOtpSuccess : OtpAction()
    object DeleteOtpSuccess : OtpAction()
}
