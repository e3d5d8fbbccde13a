package com.dorvolor.cas.bean

/**
 * <功能介绍>OTP动态验证码返回实体类
 */
data class OtpGenerateBean(
    val otpCode: String?,
    val validity: Int?
)
