/*
 * Base ViewModel that turns wrapped API responses into UI outcomes: success callbacks, toasts,
 * error callbacks and a view-state flow. The state-driven handleData resets the flow to Default
 * and then delegates to the callback overload, which publishes LoadSuccess or LoadError. A null
 * response is treated as a lost network connection. Helpers also build Retrofit services and JSON
 * request bodies.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.bean.BaseIamList
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.appbase.bean.BaseReqData
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.RetrofitServiceBuilder
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

open class BaseViewModel : ViewModel() {
    /**
     * Only this class and its module write pState. Outside observers read it through the read-only
     * state view below.
     */
    internal val pState = MutableStateFlow<BaseViewState>(BaseViewState.Default)
    val state: StateFlow<BaseViewState>
        get() = pState

    /**
     * The success callback runs before LoadSuccess is published. On a 401 neither branch below
     * fires, so the flow stays at Default.
     */
    fun <T> handleData(data: BaseReqData<T>?, ppState: MutableStateFlow<BaseViewState> = pState, successCallBack: ((data: T?) -> Unit)? = null) {
        ppState.value = BaseViewState.Default
        handleData(data, { o: T? ->
            successCallBack?.invoke(o)
            ppState.value = BaseViewState.LoadSuccess(o)
        }, {
            ppState.value = BaseViewState.LoadError(it)

        })
    }

    fun <T> handleData(
        data: BaseReqData<T>?,
        successCallBack: ((data: T?) -> Unit)? = null,
        errorCallBack: (msg: String) -> Unit
    ) {
        // In this variant only "200" counts as success. A "401" shows a toast, clears the stored
        // token and tgt, and opens the login screen from viewModelScope. It invokes neither
        // callback. Any other code toasts data.message and passes it to errorCallBack.
        data?.also { data ->
            when (data.code) {
                "200" -> {
                    successCallBack?.invoke(data.data)
                }
                "401" -> {
                    ToastUtils.showLong("登录失效，请重新登录")
                    SPUtils.getInstance().remove("token")
                    SPUtils.getInstance().remove("tgt")
                    viewModelScope.launch {
                        BaseUtils.goToLoginActivity()
                    }
                }
                else -> {
                    ToastUtils.showLong(data.message)
                    errorCallBack(data.message)
                }
            }
        } ?: run {
            ToastUtils.showShort("无网络连接")
            errorCallBack("无网络连接")
        }
    }

    /**
     * Unlike the BaseReqData overload, this accepts "200" or "201" as success, has no 401
     * handling, and makes errorCallBack optional.
     */
    fun <T> handleData(
        data: BaseIamReqData<T>?,
        successCallBack: ((data: T?) -> Unit)? = null,
        errorCallBack: ((msg: String) -> Unit)? = null
    ) {
        data?.also { data ->
            when (data.code) {
                "200", "201" -> {
                    successCallBack?.invoke(data.data)
                }
                else -> {
                    ToastUtils.showLong(data.message)
                    errorCallBack?.invoke(data.message)
                }
            }
        } ?: run {
            ToastUtils.showShort("无网络连接")
            errorCallBack?.invoke("无网络连接")
        }
    }

    /**
     * Applies the same code rules as the IAM handleData, typed for paged list payloads.
     */
    fun <T> handleListData(
        data: BaseIamReqData<BaseIamList<T>>?,
        successCallBack: ((data: BaseIamList<T>?) -> Unit)? = null,
        errorCallBack: ((msg: String) -> Unit)? = null
    ) {
        data?.also { data ->
            when (data.code) {
                "200", "201" -> {
                    successCallBack?.invoke(data.data)
                }
                else -> {
                    ToastUtils.showLong(data.message)
                    errorCallBack?.invoke(data.message)
                }
            }
        } ?: run {
            ToastUtils.showShort("无网络连接")
            errorCallBack?.invoke("无网络连接")
        }
    }

    /**
     * The JvmName is required because the extension's receiver becomes its first parameter. Its
     * erased JVM signature would then collide with the member overload.
     */
    @JvmName("handleDataExt")
    fun <T> BaseIamReqData<T>?.handleData(success: (T?) -> Unit, failure: (String) -> Unit) =
        handleData(this, success, failure)

    @JvmName("handleListDataExt")
    fun <T> BaseIamReqData<BaseIamList<T>>?.handleListData(success: (BaseIamList<T>?) -> Unit, failure: (String) -> Unit) =
        handleListData(this, success, failure)

    /**
     * Defaults to BaseApi.MAIN_API when no base URL is given.
     */
    fun <T> getService(clazz: Class<T>, baseApi: String = BaseApi.MAIN_API): T {
        return RetrofitServiceBuilder.createService(clazz, baseApi)
    }

    /**
     * 将map转为RequestBody
     */
    fun mapToRequestBody(map: Map<String, *>): RequestBody {
        // org.json serializes the map values here, while the list overload below uses Gson.
        val mapStr = JSONObject(map).toString()
        return mapStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @JvmName("mapToRequestBodyExt")
    fun Map<String, *>.mapToRequestBody(): RequestBody = mapToRequestBody(this)

    fun mapToRequestBody(list: List<Any>): RequestBody {
        val listStr = GsonUtils.toJson(list)
        return listStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Matches the IAM success codes: "201" yields true, while "401" or "500" yield false.
     */
    fun isSuccess(code: String): Boolean {
        return code == "200" || code == "201"
    }
}
