/*
 * Declares the Retrofit calls that list, remove and create a user's frequent devices. The list
 * call defaults its userCode to the stored "iamUserId", and every result is wrapped in
 * BaseIamReqData.
 */
package com.dorvolor.cas.api

import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.BaseIamList
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.cas.bean.DeviceBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IamDeviceApi {

    @GET("/unify-auth/api/rest/v1/fnduseroftendevice/list")
    suspend fun getFnduseroftendeviceList(@Query("userCode") userCode: String = SPUtils.getInstance().getString("iamUserId")): BaseIamReqData<BaseIamList<DeviceBean>>

    /**
     * Removal is sent as a GET, with the device id in the path.
     */
    @GET("/unify-auth/api/rest/v1/fnduseroftendevice/{id}")
    suspend fun deleteFnduseroftendevice(@Path("id") id: String): BaseIamReqData<String>

    @POST("/unify-auth/api/rest/v1/fnduseroftendevice/create")
    suspend fun postFnduseroftendeviceCreate(@Body body: RequestBody): BaseIamReqData<Any>
}
