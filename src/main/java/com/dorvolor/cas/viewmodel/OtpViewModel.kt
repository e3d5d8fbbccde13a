/*
 * View model for one user's OTP entries, talking to the server through IamOtpApi to list, generate
 * codes for, fetch, create or edit, delete and reorder them. Each operation checks its arguments,
 * then starts a coroutine on viewModelScope that sets the inherited pState to loading and calls
 * the API. It passes the response to handleData with a success callback and an error callback.
 * Results leave on two channels: uiState holds the latest list result, and uiAction carries
 * one-off events. Thrown exceptions go to HttpErrorDeal, and pState becomes LoadError with an
 * empty message.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamOtpApi
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.bean.OtpOrderBean
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.state.OtpAction
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OtpViewModel : BaseViewModel() {
    /**
     * Built once with the main IAM base URL key and called with ?. throughout.
     */
    private val iamOtpApi = getService(IamOtpApi::class.java, BaseApi.MAIN_IAM_API)

    /**
     * The latest screen state; a collector gets the current value right away when it subscribes.
     */
    private val pUiState = MutableStateFlow<MainState>(MainState.Default)
    val uiState: StateFlow<MainState> = pUiState.asStateFlow()

    /**
     * Made with no replay, so an event emitted while nothing is collecting is dropped rather than
     * kept for later collectors.
     */
    private val pUiAction = MutableSharedFlow<OtpAction>()
    val uiAction: SharedFlow<OtpAction> = pUiAction.asSharedFlow()

    /**
     * Loads the whole OTP list and publishes it as LoadDetailsSuccess on uiState, not as a
     * uiAction event.
     */
    fun getOtpList() {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // StateFlow skips a value equal to the current one, so resetting to Default first
                // lets an identical success result reach collectors again.
                pUiState.value = MainState.Default
                val baseBean = iamOtpApi?.getOtpList()
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                    pUiState.value = MainState.LoadDetailsSuccess(it)
                }, {
                    pState.value = BaseViewState.LoadError(it)
                })
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * The index is not sent to the server; it is passed back in GetCodeSuccess so the UI can match
     * the code to the row that asked for it.
     */
    fun getCode(index: Int,  id: String) {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                pUiState.value = MainState.Default
                val baseBean = iamOtpApi?.getGenerateOtpCode(id)
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                    // emit is a suspending call, so each event is sent from its own coroutine on
                    // viewModelScope; the same pattern recurs below.
                    viewModelScope.launch {
                        // The !! asserts that a successful response carries code data.
                        pUiAction.emit(OtpAction.GetCodeSuccess(index, it!!))
                    }
                }, {
                    pState.value = BaseViewState.LoadError(it)
                })
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * An empty id shows a toast and returns before any request or state change.
     */
    fun deleteOtp(id: String) {
        if (id.isEmpty()) {
            ToastUtils.showLong("数据为空，请稍后再试")
            return
        }
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                pUiState.value = MainState.Default
                val baseBean = iamOtpApi?.deleteUserOtp(id)
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                    viewModelScope.launch {
                        pUiAction.emit(OtpAction.DeleteOtpSuccess)
                    }
                }, {
                    pState.value = BaseViewState.LoadError(it)
                })
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun getOtpInfo(id: String) {
        if (id.isEmpty()) {
            ToastUtils.showLong("数据为空，请稍后再试")
            return
        }
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                pUiState.value = MainState.Default
                val baseBean = iamOtpApi?.getOtpInfo(id)
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                    viewModelScope.launch {
                        // A success with no data emits nothing; pState still returns to Default.
                        it?.let {
                            pUiAction.emit(OtpAction.GetOtpInfo(it))
                        }
                    }
                }, {
                    pState.value = BaseViewState.LoadError(it)
                })
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * The type argument chooses the request: only "typeEdit" calls updateOtp, and any other value,
     * including the default "typeAdd", calls createOtp.
     */
    fun handleOtp(
        otpAccount: String,
        otpAlgorithm: String,
        otpDigit: String,
        otpInterval: String,
        otpIssuser: String,
        otpSecret: String,
        otpSystem: String,
        id: String = "",
        type: String = "typeAdd"
    ) {
        // Checks run in this order and stop at the first failure with a toast, so only one message
        // shows even when several fields are blank; otpAlgorithm, otpDigit and otpSystem are not
        // checked.
        if (otpIssuser.isEmpty()) {
            ToastUtils.showLong("请输入服务商")
            return
        }
        if (otpAccount.isEmpty()) {
            ToastUtils.showLong("请输入账号")
            return
        }
        if (otpSecret.isEmpty()) {
            ToastUtils.showLong("请输入密钥")
            return
        }
        // The regex accepts only positive integers without a leading zero: "30" passes, while "0",
        // "030", "-5" and "1.5" fail.
        if (otpInterval.isEmpty() || !RegexUtils.isMatch("^[1-9]\\d*$", otpInterval)) {
            ToastUtils.showLong("请输入间隔秒数，正整数")
            return
        }
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                pUiState.value = MainState.Default
                // The user code comes from the locally stored "iamUserId" preference; addType,
                // enableDelete and otpDelay are always sent with the same values.
                val map = mutableMapOf<String, Any>(
                    "otpAccount" to otpAccount,
                    "otpAlgorithm" to otpAlgorithm,
                    "otpDigit" to otpDigit,
                    "otpInterval" to otpInterval,
                    "otpIssuser" to otpIssuser,
                    "otpSecret" to otpSecret,
                    "userCode" to SPUtils.getInstance().getString("iamUserId"),
                    "addType" to  "2",
                    "enableDelete" to "1",
                    "otpSystem" to otpSystem,
                    "otpDelay" to 2
                )
                val baseBean = if (type == "typeEdit") {
                    // id is put in the body only for edits, so a create request carries no id even
                    // when one is passed.
                    map.put("id", id)
                    iamOtpApi?.updateOtp(mapToRequestBody(map))
                } else {
                    iamOtpApi?.createOtp(mapToRequestBody(map))
                }
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                    viewModelScope.launch {
                        pUiAction.emit(if (type == "typeEdit") OtpAction.EditOtpSuccess else OtpAction.CreateOtpSuccess)
                    }
                }, {
                    pState.value = BaseViewState.LoadError(it)
                })
            } catch (e: Exception) {
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * Saves a new display order by sending each item's id with its position in the list.
     */
    fun handleUpdateOtpBatch(list: List<OtpItemBean>) {
        viewModelScope.launch {
            try {
                // Unlike the other calls, this one never shows a loading state.
                pState.value = BaseViewState.Default
                val reqOrder = mutableListOf<OtpOrderBean>()
                var sort = 0
                list.forEach {
                    // The sort value is the zero-based position as a string: for [A, B, C] it
                    // sends (A,"0"), (B,"1"), (C,"2").
                    reqOrder.add(OtpOrderBean(it.id, sort.toString()))
                    sort++
                }
                val baseBean = iamOtpApi?.updateOtpBatch(mapToRequestBody(reqOrder))
                // Server errors are ignored by the empty error callback.
                handleData(baseBean, {
                    pState.value = BaseViewState.Default
                }, {
                })
            } catch (e: Exception) {
                // A thrown exception goes only to HttpErrorDeal; pState is not set to LoadError
                // here.
                HttpErrorDeal.dealHttpError(e)
            }
        }
    }

}
