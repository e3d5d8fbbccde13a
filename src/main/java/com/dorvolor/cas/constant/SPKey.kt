/*
 * Gathers string constants used as storage keys, so the code that reads a stored value and the
 * code that writes it can share one spelling instead of repeating literals.
 */
package com.dorvolor.cas.constant

// SharedPreferences
object SPKey {
    /**
     * Each value is the stored key itself, so editing a string, even its spelling, leaves data
     * saved under the old key unread.
     */
    const val IAM_USER_TELPHONE = "iamUserTelphone"
     const val IS_READ_AGREEMENT = "isReadAgreement"
     const val ACCOUNT_NAME = "accountName"
    const val ACCOUNT_NAME_LIST = "accountNameList"
    const val HAS_AGREEN_CAMERA = "hasAgreenCamera" // 同意摄像头授权
    const val IS_FRIST_GET_PERMISSION_11 = "isFristGetPermission11"
    const val IS_OPEN_VCONSOLE = "isOpenVConsole"
    const val SMS_SENT_TIME_BY_LOGIN = "smsSentTimeByLogin" // 短信登录发送计时
    const val SMS_SENT_TIME_BY_SECOND = "smsSentTimeBySecond" // 短信二验发送计时
    const val QW_SENT_TIME_BY_SECOND = "qwSentTimeBySecond" // 二验发送计时
    const val START_IN_OBJ = "startInObj" // 启动时传入的数据
    const val SCREEN_CAPTURE_VALID_TIME_END = "screenCaptureValidTimeEnd" // 屏幕录制有效时间截止点
    const val OTP_SELECT_INFO = "otpSelectInfo"
    const val USER_AGENT_STRING = "userAgentString"
    const val COMMON_LIST = "commonList"

    const val LOGIN_TIME = "loginTime"
}
