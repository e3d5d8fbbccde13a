/*
 * A sealed set of login-flow outcomes: the data classes carry values such as tokens, tickets and
 * rule codes, while the objects mark successes with no payload.
 */
package com.dorvolor.cas.state

import com.dorvolor.cas.bean.AuthSystem

sealed class LoginAction {
    data class LoginSuccess(val tgt: String, val accout: String) : LoginAction()
    /**
     * obj defaults to null, so callers may omit it; equality compares all four fields.
     */
    data class GetTicketSuccess(val ticket: String, val url: String, val type: String, val obj: AuthSystem? = null) :
        LoginAction()

    data class GetTicketError(val type: String) : LoginAction()
    data class GetIamTokenSuccess(val token: String) : LoginAction()
    data class GetFingerprintIdSuccess(val fingerprintId: String) : LoginAction()
    data class SecondCheckSuccess(val isNeedSecondCheck: Boolean, val ruleCode: String, val logId: String) :
        LoginAction()

    object SentSecondMessageSuccess : LoginAction()
    object SentSecondMessageCheckSuccess : LoginAction()
    object LoginOutSuccess : LoginAction()
    object GetCaptchaSuccess : LoginAction()
}
