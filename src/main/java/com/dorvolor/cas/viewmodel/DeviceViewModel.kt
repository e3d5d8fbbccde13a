/*
 * Lists, creates and deletes the user's device entries through IamDeviceApi, with each request
 * running in its own viewModelScope coroutine. Loading and error status goes to the inherited
 * pState, the device list goes to uiState, and one-off results go to the uiAction shared flow.
 * Every method catches any exception, passes it to HttpErrorDeal, and then sets pState to
 * LoadError with an empty message.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamDeviceApi
import com.dorvolor.cas.state.DeviceAction
import com.dorvolor.cas.state.MainState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeviceViewModel : BaseViewModel() {

    /**
     * getService may return null, and every call uses ?., so data can be null when it reaches
     * handleListData or handleData.
     */
    private val iamDeviceService = getService(IamDeviceApi::class.java, BaseApi.MAIN_IAM_API)

    private val pUiState = MutableStateFlow<MainState>(MainState.Default)
    val uiState = pUiState.asStateFlow()

    /**
     * This flow has no replay, so an action emitted while nothing collects uiAction is dropped
     * rather than delivered later.
     */
    private val pUiAction = MutableSharedFlow<DeviceAction>()
    val uiAction = pUiAction.asSharedFlow()

    fun getDeviceList() {
        viewModelScope.launch {
            try {
                // StateFlow skips a value equal to its current one, so resetting to Default first
                // lets a later LoadListSuccess emit even if it equals the previous result.
                pUiState.value = MainState.Default
                val data = iamDeviceService?.getFnduseroftendeviceList()
                // On success, pState is cleared and it?.list is published, which may be null. On
                // failure, the message goes to LoadError and uiState stays Default.
                data.handleListData(
                    success = {
                        pState.value = BaseViewState.Default
                        pUiState.value = MainState.LoadListSuccess(it?.list) },
                    failure = { pState.value = BaseViewState.LoadError(it) }
                )
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun createDevice() {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // deviceId and userCode are read from SPUtils under the keys fingerprintPrimaryId
                // and iamUserId, while deviceType and type are fixed at "2".
                val map = mapOf(
                    "deviceId" to SPUtils.getInstance().getString("fingerprintPrimaryId"),
                    "deviceType" to "2",
                    "type" to "2",
                    "userCode" to SPUtils.getInstance().getString("iamUserId")
                )
                val data = iamDeviceService?.postFnduseroftendeviceCreate(
                    map.mapToRequestBody()
                )
                // emit suspends, so each action is sent from its own new coroutine in
                // viewModelScope.
                data.handleData(
                    success = {
                        pState.value = BaseViewState.Default
                        viewModelScope.launch { pUiAction.emit(DeviceAction.CreateDeviceSuccess) }
                    },
                    failure = {
                        pState.value = BaseViewState.LoadError(it)
                        viewModelScope.launch { pUiAction.emit(DeviceAction.NeedGetDevicesID) }
                    }
                )
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * @param id --> 需要用到的是接口拿到的id，不要用deviceId
     */
    fun deleteDevice(id: String, index: Int) {
        // The index is never sent to the server; it only comes back in UnBingdingSuccess, with the
        // id, so the UI can drop that row.
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                val data = iamDeviceService?.deleteFnduseroftendevice(
                    id = id
                )
                data.handleData(
                    success = {
                        pState.value = BaseViewState.Default
                        viewModelScope.launch { pUiAction.emit(DeviceAction.UnBingdingSuccess(index, id)) }
                    },
                    failure = { pState.value = BaseViewState.LoadError(it) }
                )
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }
}
