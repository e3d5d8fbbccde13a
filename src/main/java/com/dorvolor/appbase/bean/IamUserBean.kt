package com.dorvolor.appbase.bean

//iam登录成功后返回值
data class IamUserBean(
    val access_token: String?,
    val expires_in: Int?,
    val jti: String?,
    val mobile: String?,
    val real_name: String?,
    val scope: String?,
    val token_type: String?,
    val user_id: String?
)
