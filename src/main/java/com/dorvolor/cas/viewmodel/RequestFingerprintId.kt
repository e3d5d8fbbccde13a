/*
 * Builds a parameter map of app version, brand, models, system version, a chosen device id, imei
 * and any stored fingerprintId, then sends it as a request body through iamService. handleData
 * gets the response together with a success lambda and a failure lambda. On success the returned
 * customCode is emitted to the UI. If the code is non-empty, it is saved along with its id in
 * SPUtils, so later calls send it back as customCode.
 */
package com.dorvolor.cas.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.launch

/**
 * The five ids are the ones getFingerprintId read; an empty one is skipped when deviceUuid is chosen.
 */
internal suspend fun LoginViewModel.requestFingerprintId(devicesId: String,androidId: String,drmId: String,uuid: String,imei: String){
    try {
        // imei is not among the candidates and is sent only as its own field.
        var realDeviceUuid = MyUitls.getValueFromList(listOf(devicesId, androidId, drmId, uuid))
        Log.e("TAG", "getFingerprintId: deviceUuid $realDeviceUuid" )
        val params = mapOf(
            "appVersion" to AppUtils.getAppVersionName(),
            "brand" to MyUitls.getBrand(),
            "deviceUuid" to realDeviceUuid,
            "imei" to imei,
            "deviceName" to MyUitls.getModel(),
            "model" to DeviceUtils.getModel(),
            "systemVersion" to DeviceUtils.getSDKVersionName(),
            "type" to "2",
            "customCode" to SPUtils.getInstance().getString("fingerprintId")
        )
        // a missing service still goes through handleData with a null response
        val responseBean = iamService?.let { it.getFingerprintId(mapToRequestBody(params)) }
        handleData(responseBean, {
            viewModelScope.launch {
                // A null result still clears the loading state, but nothing is emitted.
                if(it == null){
                    pState.value = BaseViewState.Default
                    return@launch
                }
                pUiAction.emit(LoginAction.GetFingerprintIdSuccess(it.customCode ?: ""))
                // The action is emitted even for an empty code, but only a non-empty one
                // overwrites the stored ids.
                if(!it.customCode.isNullOrEmpty()){
                    SPUtils.getInstance().put("fingerprintId",it.customCode)
                    SPUtils.getInstance().put("fingerprintPrimaryId",it.id)
                }
                pState.value = BaseViewState.Default
            }
        },  {
            pState.value = BaseViewState.LoadError("")
        })
    } catch (e: java.lang.Exception) {
        HttpErrorDeal.dealHttpError(e)
        pState.value = BaseViewState.LoadError("")
    }
}
