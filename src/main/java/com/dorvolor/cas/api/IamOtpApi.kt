/*
 * Declares the Retrofit calls that manage a user's OTP entries: generate a code, view, list,
 * create, update, batch update and delete. Calls on a single entry take its id in the path. The
 * list call defaults to the stored "iamUserId", and bodies must already be built as RequestBody.
 */
package com.dorvolor.cas.api

import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.cas.bean.OtpGenerateBean
import com.dorvolor.cas.bean.OtpItemBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IamOtpApi {

    /**
     * Asks the server to generate a code for the OTP entry with this id.
     */
    @GET("/unify-auth/api/rest/v1/fnduserotp/generate/{id}")
    suspend fun getGenerateOtpCode(@Path("id") id: String): BaseIamReqData<OtpGenerateBean>

    @GET("/unify-auth/api/rest/v1/fnduserotp/view/{id}")
    suspend fun getOtpInfo(@Path("id") id: String): BaseIamReqData<OtpItemBean>

    @POST("/unify-auth/api/rest/v1/fnduserotp/batch/update")
    suspend fun updateOtpBatch(@Body body: RequestBody): BaseIamReqData<Any>

    /**
     * The path placeholder is userCode while the Kotlin parameter is userId, and Retrofit binds by
     * the annotation name.
     */
    @GET("/unify-auth/api/rest/v1/fnduserotp/list/person/{userCode}")
    suspend fun getOtpList(@Path("userCode") userId: String = SPUtils.getInstance().getString("iamUserId")): BaseIamReqData<List<OtpItemBean>>

    @GET("/unify-auth/api/rest/v1/fnduserotp/delete/{id}")
    suspend fun deleteUserOtp(@Path("id") id: String): BaseIamReqData<Any>

    @POST("/unify-auth/api/rest/v1/fnduserotp/create")
    suspend fun createOtp(@Body body: RequestBody): BaseIamReqData<Any>

    @POST("/unify-auth/api/rest/v1/fnduserotp/update")
    suspend fun updateOtp(@Body body: RequestBody): BaseIamReqData<Any>


}
