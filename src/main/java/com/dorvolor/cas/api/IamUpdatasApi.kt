/*
 * Declares one Retrofit call that asks the server whether a newer client build exists.
 */
package com.dorvolor.cas.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.cas.bean.UpdatesBean
import retrofit2.http.GET
import retrofit2.http.Query

interface IamUpdatasApi {

    /**
     * By default this sends the installed version code as a string, plus the login id stored under
     * "namePinyin".
     */
    @GET("/unify-auth/api/rest/v1/fndapp/client/checkForUpdate")
    suspend fun getUpdatasInfo(@Query("appCode") appCode: String? = "AndroidAPP", @Query("currentVersion") currentVersion: String? = AppUtils.getAppVersionCode().toString(),@Query("loginId") loginId: String = SPUtils.getInstance().getString("namePinyin")): BaseIamReqData<UpdatesBean>

}
