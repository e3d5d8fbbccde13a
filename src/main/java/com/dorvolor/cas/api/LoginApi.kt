/*
 * Declares the CAS-style login calls. getTGT posts form fields to get a ticket-granting ticket,
 * getTicket trades that ticket for a service ticket, and getCaptcha sends a login code to a phone.
 */
package com.dorvolor.cas.api

import com.dorvolor.appbase.bean.BaseReqData
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LoginApi {

    /**
     * This returns the raw ResponseBody, so the caller must pull the TGT out of it before calling
     * getTicket.
     */
    @FormUrlEncoded
    @POST("/v1/tickets/win")
    suspend fun getTGT(@FieldMap map: Map<String, String>): ResponseBody

    @FormUrlEncoded
    @POST("/v1/tickets/{tgt}")
    suspend fun getTicket(@Path(value = "tgt") tgt: String, @Field(value = "service") service: String): String

    @GET("/user/login/send/message/{phone}/1/login")
    suspend fun getCaptcha(@Path(value = "phone") phone: String): BaseReqData<String>
}
