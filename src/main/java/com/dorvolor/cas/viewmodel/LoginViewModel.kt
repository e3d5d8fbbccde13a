/*
 * Runs the login and session flows behind the login screen and reports results through handler
 * objects that are built with this view model. Most request methods launch on viewModelScope, set
 * pState to IsLoading, and send a request through SimpleRequestUtils or iamService. Their outcome
 * goes to success and failure handlers, while exceptions thrown inside the try go to HttpErrorDeal
 * and leave pState as LoadError(""). Requests are built from values kept in SPUtils, such as the
 * tgt, fingerprintId, iamUserId and iamUserTelphone. getEnv and setEnv rewrite the BaseApi
 * endpoints, but iamService has already been created with the MAIN_IAM_API value that existed when
 * the view model was built.
 */
package com.dorvolor.cas.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.bean.DeviceHeader
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.api.IamApi
import com.dorvolor.cas.api.LoginApi
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {
    /**
     * Both services are obtained once, when the view model is constructed. iamService receives
     * BaseApi.MAIN_IAM_API as it stands at that moment, so a later setEnv does not change that
     * argument. Calls use ?., so a null iamService gives a null result and sends no request.
     */
    internal val service = getService(LoginApi::class.java)
    internal val iamService = getService(IamApi::class.java, BaseApi.MAIN_IAM_API)

    /**
     * The mutable flow is internal so that handlers in this module can emit to it, while the UI
     * gets only the read-only uiAction. It uses the default constructor, so there is no replay: an
     * action emitted while nothing is collecting is not delivered later.
     */
    internal val pUiAction = MutableSharedFlow<LoginAction>()
    val uiAction: SharedFlow<LoginAction> = pUiAction.asSharedFlow()

    fun loginSample(map: Map<String, String>)  {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // The caller's map is sent as the request parameters and is also handed to the
                // success callback. The two nulls are left empty here. The catch below only sees
                // exceptions thrown by the post call itself; other failures are routed to
                // loginRequestFailure.
                SimpleRequestUtils.post("/user/action/v1/tickets/win", null,
                map,
                null,
                loginSampleCallback(this@LoginViewModel, map),
                loginRequestFailure(this@LoginViewModel))
            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun loginSampleByQYWeChat(code : String) {
        // An empty code stops here with a toast, before pState changes and before any request is
        // sent.
        if(code.isEmpty()){
            ToastUtils.showShort("获取企业微信code有误，请稍后再试")
            return
        }
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // The code and the fixed appKey travel in the query string, and no parameter map
                // is sent.
                SimpleRequestUtils.post("/user/action/v1/tickets/workwx?code=${code}&appKey=mobile_app", null,
                    null,
                    null,
                    LoginSampleByQYWeChatResultListener(this@LoginViewModel),
                    LoginSampleByQYWeChatFailureListener(this@LoginViewModel))
            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * Unlike the other requests, this one never sets IsLoading. A thrown exception still sets
     * LoadError.
     */
    fun keepTGTSample() {
        viewModelScope.launch {
            try {
                val params = HashMap<String,String>()
                // The stored tgt is read each time this runs, and the "day" value sent with it is
                // always "30".
                params["tgtId"] = SPUtils.getInstance().getString("tgt")
                params["day"] = "30"
                SimpleRequestUtils.post("/v1/tickets/update", null,
                    params,
                    null,
                    keepTgtFailureHandler(this@LoginViewModel),
                    keepTgtRequestFailure(this@LoginViewModel))
            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * url is sent as the "service" parameter and is also passed to the result handler. type and
     * obj are passed through untouched; type defaults to "" and obj defaults to null.
     */
    fun getTicket(url: String = "https://my.corp.example/",type: String ="", obj: AuthSystem? = null) {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // The stored tgt becomes the last path segment. For example, a tgt of "abc" gives
                // "/v1/tickets/abc".
                val path = "/v1/tickets/${SPUtils.getInstance().getString("tgt")}"
                val params = HashMap<String,String>()
                params["service"] = url

                val header = HashMap<String,String>()
                // The fields are positional. The fourth one is always "" and the platform is
                // always "android". getIPAddress(true) asks for an IPv4 address.
                val device = DeviceHeader(
                    SPUtils.getInstance().getString("employeeCode"),
                    SPUtils.getInstance().getString("fingerprintId"),
                    DeviceUtils.getMacAddress(),
                    "",
                    SPUtils.getInstance().getString("iamUserId"),
                    "android",
                    NetworkUtils.getIPAddress(true))

                // The whole DeviceHeader is sent as one JSON string in a single "device" header.
                val deviceString = GsonUtils.toJson(device)
                header["device"] = deviceString

                SimpleRequestUtils.post(path, null,
                    params,
                    header,
                    TicketResultHandler(this@LoginViewModel, url, type, obj),
                    TicketFailureHandler(this@LoginViewModel, type)
                )
             }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun getCaptcha(phone: String) {
        viewModelScope.launch {
            // No loading state and no try/catch are applied here; both are left to requestCaptcha.
            requestCaptcha(phone)
        }
    }

    fun getIamToken(ticket: String) {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // In the test environment, only the ticket is sent. Otherwise a client id, a
                // client secret and scope "all" are sent as well.
                val result = if (BaseUtils.isTestEnv())
                    iamService?.getIamToken(ticket = ticket)
                else
                    iamService?.getIamToken("MA", "YOUR_IAM_CLIENT_SECRET", scope = "all", ticket = ticket)

                // result may be null when iamService is null. It is passed, together with both
                // handlers, to handleData.
                handleData(result, IamUserHandler(this@LoginViewModel), IamTokenFailureHandler(this@LoginViewModel))

            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    /**
     * Each identifier is read on its own. If one read throws, that value stays "" and the rest are
     * still read. The order passed to requestFingerprintId differs from the order read here.
     */
    fun getFingerprintId() {
        var imei = ""
        try {
            imei = PhoneUtils.getIMEI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var devicesid = ""
        try {
            devicesid = PhoneUtils.getDeviceId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var androidid = ""
        try {
            androidid = DeviceUtils.getAndroidID()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var drmid = ""
        try {
            drmid = MyUitls.getWidevineId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var uuid = ""
        try {
            uuid = DeviceUtils.getUniqueDeviceId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "getFingerprintId: imei $imei")
        Log.i("TAG", "getFingerprintId: devicesid $devicesid")
        Log.i("TAG", "getFingerprintId: androidid $androidid")
        Log.i("TAG", "getFingerprintId: drmid $drmid")
        Log.i("TAG", "getFingerprintId: uuid $uuid")
        // All five reads finish on the calling thread before the request coroutine starts.
        viewModelScope.launch {
            requestFingerprintId(devicesid, androidid, drmid, uuid, imei)
        }
    }

    fun secondCheck(externalIp: String) {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                val params = mapOf(
                    "userCode" to SPUtils.getInstance().getString("iamUserId"),
                    "deviceId" to SPUtils.getInstance().getString("fingerprintId"),
                    "systemCode" to "APP",
                    "externalIp" to externalIp)
                val result = iamService?.postSecondCheck(params.mapToRequestBody())
                // The branch is chosen by the code string. "200" emits success and "403" shows a
                // toast, then emits the whole result. Any other code, including a null result
                // (result?.code is null), shows result?.message and resets the view state.
                when(result?.code){
                    "200" -> {
                        // launch returns at once, so the emission runs in its own coroutine and
                        // this one does not wait for it.
                        viewModelScope.launch {
                            emitSecondCheckSuccess(this@LoginViewModel)
                        }
                    }
                    "403" -> {
                        ToastUtils.showLong(result.message)
                        viewModelScope.launch {
                            emitSecondCheckResult(this@LoginViewModel, result)
                        }
                    }
                    else -> {
                        ToastUtils.showLong(result?.message)
                        viewModelScope.launch {
                            resetViewState(this@LoginViewModel)
                        }
                    }
                }
            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun secondCheckMessage(captcha : String, logId : String) {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                // The phone number comes from storage, while captcha and logId come from the
                // caller.
                val params = mapOf(
                    "captcha" to captcha,
                    "telphone" to SPUtils.getInstance().getString("iamUserTelphone"),
                    "logId" to logId)
                val result = iamService?.postCheckMessage(params.mapToRequestBody())

                handleData(result, SecondCheckMessageListener(this@LoginViewModel), SecondCheckMessageErrorListener(this@LoginViewModel))

            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun sentSecondMessage() {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                val params = mapOf(
                    "telphone" to SPUtils.getInstance().getString("iamUserTelphone"))
                // The only parameter is the stored phone number.
                val result = iamService?.postSendMessage(params.mapToRequestBody())

                handleData(result, SentSecondMessageListener(this@LoginViewModel), SentSecondMessageErrorListener(this@LoginViewModel))

            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun sentSecondWXMessage() {
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading
                val params = mapOf(
                    "telphone" to SPUtils.getInstance().getString("iamUserTelphone"),
                    "systemCode" to "APP",
                    "userCode" to SPUtils.getInstance().getString("iamUserId"))

                // The phone number and iamUserId are read from storage, and systemCode is always
                // "APP".
                val result = iamService?.postSendWXMessage(params.mapToRequestBody())

                handleData(result, SentSecondWxCallback(this@LoginViewModel), SentSecondWxErrorCallback(this@LoginViewModel))

            }catch (e: Exception){
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }

    fun getIamScreenRecordCtrl() {
        viewModelScope.launch {
            try {
                // This request sets no loading state. Both a thrown exception and the failure
                // callback leave the UI unchanged.
                val result = iamService?.getIamScreenRecordCtrl()
                handleData(result, screenRecordCtrlCallback(), ignoreStringCallback())
            }catch (e: Exception){
                // 查询失败时静默忽略
            }
        }
    }

    /**
     * In a release build, this returns "" and does not touch BaseApi. In a debug build, it reads
     * "envName", falls back to "测试" when that is empty, and applies the result. For example, a
     * debug build with nothing saved gets "测试", which selects the second branch of setBaseApi.
     */
    fun getEnv() : String {
        var env = ""
        if (AppUtils.isAppDebug()) {
            env = SPUtils.getInstance().getString("envName")
            if (env.isEmpty()) {
                env = "测试"
            }
            setBaseApi(env)
        }
        return env
    }

    /**
     * The value is saved and applied in every build type, but getEnv only reads it back in debug
     * builds.
     */
    fun setEnv(env : String) {
        SPUtils.getInstance().put("envName",env)
        setBaseApi(env)
    }

    private fun setBaseApi(env : String) {
        // Only the exact string "正式" selects the first set of endpoints. Every other value,
        // including "" and "测试", selects the second set. Each branch sets all six BaseApi fields.
        if (env == "正式") {
            BaseApi.MAIN_API = "https://cas.corp.example"
            BaseApi.MAIN_IAM_API = "https://iam-api.corp.example"
            BaseApi.QY_SCHEMA = "YOUR_QY_SCHEMA"
            BaseApi.QY_APPID = "YOUR_QY_APPID"
            BaseApi.QY_AGENTID = "YOUR_QY_AGENTID"
            BaseApi.DES_SECRET = "YOUR_DES_SECRET"
        } else {
            BaseApi.MAIN_API = "https://cas-qa.corp.example"
            BaseApi.MAIN_IAM_API = "https://iam-api-qa.corp.example"
            BaseApi.QY_SCHEMA = "YOUR_QA_QY_SCHEMA"
            BaseApi.QY_APPID = "YOUR_QA_QY_APPID"
            BaseApi.QY_AGENTID = "YOUR_QA_QY_AGENTID"
            BaseApi.DES_SECRET = "YOUR_QA_DES_SECRET"
        }
    }

}
