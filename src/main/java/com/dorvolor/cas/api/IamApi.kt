/*
 * Declares the Retrofit suspend calls to the unified auth service, grouped as profile and
 * screen-record lookups, ticket-to-token exchange, SMS and WeChat code sending and checking,
 * second login check, password change, mail upload and device registration. Each result comes
 * wrapped in BaseIamReqData. Callers must build each POST body as a RequestBody beforehand. Where
 * a user id has a default, it is read from the "iamUserId" SPUtils entry on every call, so that
 * entry must be saved before any of those calls omit the argument.
 */
package com.dorvolor.cas.api

import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.appbase.bean.IamUserBean
import com.dorvolor.cas.bean.IamDeviceInfoBean
import com.dorvolor.cas.bean.IamUserInfoBean
import com.dorvolor.cas.bean.ScreenCrtlBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IamApi {
    /**
     * The default user id is read when the call is made, not when the interface is created, so a
     * later change to "iamUserId" is picked up.
     */
    @GET("/unify-auth/api/rest/v1/fnduser/cas/user/{userId}")
    suspend fun getUserInfo(@Path("userId") userId: String = SPUtils.getInstance().getString("iamUserId")): BaseIamReqData<IamUserInfoBean>

    @GET("/unify-auth/api/rest/v1/screen-record-ctrl/{userId}")
    suspend fun getIamScreenRecordCtrl(@Path("userId") userId: String = SPUtils.getInstance().getString("iamUserId")): BaseIamReqData<ScreenCrtlBean>

    /**
     * Only the ticket has no default, so a caller normally passes just the ticket, and the client,
     * grant type, scope and service query values stay fixed.
     */
    @GET("/qdm-auth-v2/oauth/token")
    suspend fun getIamToken(
        @Query("client_id") clientId: String? = "CLIENT_ID_PLACEHOLDER",
        @Query("client_secret") clientSecret: String? = "CLIENT_SECRET_PLACEHOLDER",
        @Query("grant_type") grantType: String? = "ticket",
        @Query("scope") scope: String? = "all",
        @Query("service") service: String? = "https://my.example/",
        @Query("ticket") ticket: String
    ): BaseIamReqData<IamUserBean>

    /**
     * The auth key is part of the fixed URL, so no call passes it, and the body carries the
     * message data.
     */
    @POST("/unify-auth/api/public/v1/securityControl/login/sendMessage?auth=AUTH_KEY_PLACEHOLDER")
    suspend fun postSendMessage(@Body body: RequestBody): BaseIamReqData<String>

    @POST("/unify-auth/api/public/v1/securityControl/login/sendWXMessage?auth=AUTH_KEY_PLACEHOLDER")
    suspend fun postSendWXMessage(@Body body: RequestBody): BaseIamReqData<String>

    /**
     * 校验验证码
     */
    @POST("/unify-auth/api/public/v1/securityControl/login/checkMessage?auth=AUTH_KEY_PLACEHOLDER")
    suspend fun postCheckMessage(@Body body: RequestBody): BaseIamReqData<String>

    /**
     * 二次登录
     */
    @POST("/unify-auth/api/public/v1/securityControl/login/secondCheck?auth=AUTH_KEY_PLACEHOLDER")
    suspend fun postSecondCheck(@Body body: RequestBody): BaseIamReqData<Any>

    /**
     * 修改密码
     */
    @POST("/unify-auth/api/rest/v1/fnduser/cas/password/update")
    suspend fun postCasPasswordUpdate(@Body body: RequestBody): BaseIamReqData<Any>

    /**
     * 上传邮箱等信息
     */
    @POST("/unify-auth/api/rest/v1/itHelper/personal/information/mail")
    suspend fun postInformationMail(@Query("title") title: String? = "示例办公APP个人信息", @Query("userCode") userCode: String, @Query("mail") mail: String): BaseIamReqData<Any>

    /**
     * Despite its prefix, this is a POST that creates a mobile device record and returns its
     * IamDeviceInfoBean.
     */
    @POST("/unify-auth/api/rest/v1/fndmobiledevice/create")
    suspend fun getFingerprintId(@Body body: RequestBody): BaseIamReqData<IamDeviceInfoBean>
}
