/*
 * Intercepts each OkHttp call to add a stored bearer token for hosts containing "iam", points the
 * host at the configured API base in debug builds, and logs the request and the buffered response.
 * Each exchange is recorded with ListMemoryUtils.add as a FetchBean, with the Authorization header
 * masked. On a 401, from the HTTP status or from the parsed body code, it refreshes the token:
 * getTicket posts the saved "tgt" to get a ticket, and getToken trades that ticket for an access
 * token. The new token is saved under "token" and the request is sent once more. Otherwise
 * handleResponse may rewrite failed, data-less bodies as HTTP 200 responses.
 */
package com.dorvolor.appbase.network

import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.appbase.bean.DeviceHeader
import com.dorvolor.appbase.bean.FetchBean
import com.dorvolor.appbase.bean.IamUserBean
import com.dorvolor.appbase.expand.isProbablyUtf8
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.appbase.utils.ListMemoryUtils
import com.dorvolor.appbase.utils.SimpleRequestUtils
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

class AuthenticationInterceptor : Interceptor {

    /**
     * Returns the first response, possibly rewritten by handleResponse, or after a refresh attempt
     * the response of a second proceed on the same chain; that second response is not logged or
     * recorded.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        // The token is read on every call, so a value stored by a refresh is picked up by later
        // requests.
        var token: String? = SPUtils.getInstance().getString("token")
        // Only hosts whose name contains "iam" get the header; an empty or missing token leaves
        // the request unchanged.
        if (!token.isNullOrEmpty() && request.url.host.contains("iam")) {
            builder.header("Authorization", "bearer ${token}")
        }
        var newRequest = builder.build()
        if (AppUtils.isAppDebug()) {
            var urlNoScheme: String = if (request.url.host.contains("cas")) {
                BaseApi.MAIN_API.substring(8)
            } else {
                BaseApi.MAIN_IAM_API.substring(8)
            }
            val newUrl = request.url.newBuilder().host(urlNoScheme).build()
            // builder still carries the Authorization header set above, so the redirected request
            // keeps it.
            newRequest = builder.url(newUrl).build()
        }
        // The call is made before any logging, so the logged request is the one that was actually
        // sent.
        val proceed = chain.proceed(newRequest)
        Log.i("TAG", "--> ${newRequest.method} ${newRequest.url}")
        val requestHeaders = newRequest.headers
        requestHeaders.let {
            if (it.size > 0) {
                requestHeaders.forEach {
                    // the bearer token must not end up in the log
                    val header = if (it.first.equals("Authorization", ignoreCase = true)) "(${it.first}, ***)" else it.toString()
                    Log.i("TAG", "request headers: ${header}")
                }
            }
        }
        var reqData = ""
        try {
            // The request body is written into a separate Buffer, so logging does not consume the
            // body that was sent; a content type without a charset falls back to UTF-8.
            newRequest.body?.run {
                val buffer = Buffer()
                writeTo(buffer)
                var charSet: Charset? = null
                contentType()?.run {
                    charSet = charset(StandardCharsets.UTF_8);
                }
                if (charSet == null)
                    charSet = StandardCharsets.UTF_8

                // Binary bodies are skipped, which leaves reqData empty in the recorded FetchBean.
                if (buffer.isProbablyUtf8()) {
                    reqData = buffer.readString(charSet!!)
                    Log.i("TAG", reqData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Log.i("TAG", "--> END ${newRequest.method}")
        }

        val responseBody: ResponseBody = proceed.body!!
        val contentLength = responseBody.contentLength()
        val source: BufferedSource = responseBody.source()
        // Requesting Long.MAX_VALUE buffers the whole body inside the source without consuming it,
        // so the caller can still read the response body after this interceptor.
        source.request(Long.MAX_VALUE)
        var buffer: Buffer = source.buffer
        //是否有压缩
        if ("gzip".equals(proceed.headers["Content-Encoding"], ignoreCase = true)) {
            // The gzip bytes are decompressed from a clone into a fresh Buffer, leaving the
            // source's own buffer untouched for the caller.
            val gzippedResponse = buffer.clone()
            GzipSource(gzippedResponse).use { responseBodyCopy ->
                buffer = Buffer()
                buffer.writeAll(responseBodyCopy)
            }
        }
        val contentType = responseBody.contentType()
        var charSet: Charset? = null
        contentType?.run {
            charSet = charset(StandardCharsets.UTF_8);
        }
        if (charSet == null)
            charSet = StandardCharsets.UTF_8
        var resData = ""
        var bean: BaseIamReqData<*>? = null
        // contentLength is -1 when the length is unknown, so only an explicit zero length skips
        // logging, parsing and the 401 handling.
        if (contentLength != 0L) {
            // Reading from a clone keeps buffer's size intact for the byte count logged below.
            resData = buffer.clone().readString(charSet!!);
            Log.i(
                "TAG",
                "<-- ${proceed.code}${
                    if (proceed.message
                            .isEmpty()
                    ) "" else " ${proceed.message}"
                } ${
                    proceed.request.url
                } response:${resData}"
            )
            Log.i("", "<-- END HTTP (" + buffer.size + "-byte body)")
            // Non-JSON or mismatched bodies give a null bean, and then the HTTP status is used as
            // the recorded code.
            bean = try {
                GsonUtils.fromJson<BaseIamReqData<*>>(
                    resData,
                    BaseIamReqData::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            ListMemoryUtils.add(
                FetchBean(
                    System.currentTimeMillis(), proceed.request.url.toString(),
                    newRequest.method, reqData, resData,
                    bean?.code ?: proceed.code.toString(),
                    (requestHeaders.let {
                        var jsonData: String? = ""
                        if (it.size > 0) {
                            jsonData = GsonUtils.toJson(maskedHeaders(it))
                        }
                        jsonData
                    } ?: ""))
            )
            // Checking the body code as well catches a 401 reported inside a response with another
            // HTTP status.
            if (proceed.code == 401 || bean?.code == "401") {
                // Without an iam host or a saved tgt there is nothing to refresh with, so the
                // login screen is opened and the original response still goes through
                // handleResponse.
                if (!newRequest.url.host.contains("iam") || SPUtils.getInstance().getString("tgt")
                        .isNullOrEmpty()
                ) {
                    GlobalScope.launch { BaseUtils.goToLoginActivity() }
                } else {
                    // The stale token is removed first, so if the refresh fails, later requests go
                    // out without an Authorization header.
                    SPUtils.getInstance().remove("token")
                    try {
                        // A missing ticket or token ends the refresh and returns the original
                        // response without a retry.
                        val ticket = getTicket()
                        if (ticket.isNullOrEmpty()) {
                            return handleResponse(proceed, contentType, bean)
                        }
                        val token = getToken(ticket)
                        if (token.isNullOrEmpty()) {
                            return handleResponse(proceed, contentType, bean)
                        }
                        SPUtils.getInstance().put("token", token)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // After an exception the code still falls through to the retry below,
                        // using whatever "token" value is stored at that point.
                        GlobalScope.launch { BaseUtils.goToLoginActivity() }

                        //重新登录
                    }
                    // The retry reuses newRequest, including any debug host rewrite, and replaces
                    // only the Authorization header.
                    val newRequest = newRequest.newBuilder()
                        .header("Authorization", "bearer ${SPUtils.getInstance().getString("token")}")
                        .build()
                    return chain.proceed(newRequest)
                }
            }
        }
        return handleResponse(proceed, contentType, bean)
    }

    /**
     * OkHttp header lookup ignores case, and set replaces every Authorization value, so the
     * recorded JSON never holds the token.
     */
    private fun maskedHeaders(headers: Headers): Headers =
        if (headers["Authorization"] == null) headers
        else headers.newBuilder().set("Authorization", "***").build()

    /**
     * Example: a body {code:"500", data:null} that arrives with HTTP 500 is returned as HTTP 200
     * with the same fields and data null. A null bean, a code of "200" or non-empty data leaves
     * the response as it is.
     */
    private fun handleResponse(
        proceed: Response,
        contentType: MediaType? = null,
        bean: BaseIamReqData<*>? = null
    ): Response {
        var newProceed = proceed
        if (bean != null && bean.code != "200") {
            val dataContent = bean.data?.toString() ?: ""
            if (dataContent.isEmpty()) {
                Log.e("TAG", "intercept: 重新生成响应对象")
                val resBuilder = proceed.newBuilder()
                resBuilder.code(200)
                // Only the status code and the body change; all other headers come from the
                // original response.
                val resData: String = GsonUtils.toJson(bean.copy(data = null))
                newProceed = resBuilder.body(resData.toResponseBody(contentType))
                    .build()
            }
        }
        return newProceed
    }

    private fun getToken(ticket: String?): String {
        if (ticket.isNullOrEmpty())
            return ""
        // A fresh client has no interceptors, so this token call does not pass back through
        // AuthenticationInterceptor and cannot start another refresh.
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .build()
        var url = ""
        // Test and production differ only in client credentials. The ticket is appended without
        // encoding as the last query parameter.
        if (BaseUtils.isTestEnv()) {
            url = BaseApi.MAIN_IAM_API +
                    "/qdm-auth-v2/oauth/token" +
                    "?client_id=YOUR_TEST_CLIENT_ID" +
                    "&client_secret=YOUR_TEST_CLIENT_SECRET" +
                    "&grant_type=ticket" +
                    "&scope=all" +
                    "&service=https://my.portal.example/" +
                    "&ticket=$ticket"
        } else {
            url = BaseApi.MAIN_IAM_API +
                    "/qdm-auth-v2/oauth/token" +
                    "?client_id=YOUR_CLIENT_ID" +
                    "&client_secret=YOUR_CLIENT_SECRET" +
                    "&grant_type=ticket" +
                    "&scope=all" +
                    "&service=https://my.portal.example/" +
                    "&ticket=$ticket"
        }
        val tokenRequest = Request.Builder()
            .url(url)
            .build()
        val call: Call = client.newCall(tokenRequest)
        try {
            call.execute().run {
                var ticketResonse = ""
                body?.run {
                    ticketResonse = string()
                }
                // neither the request URL nor the body is logged, both carry credentials
                Log.i("TAG", "getToken: code=$code")

                if (ticketResonse.isNotEmpty()) {
                    // A generic type is passed so that data is parsed as an IamUserBean holding
                    // access_token.
                    val data = GsonUtils.fromJson<BaseIamReqData<IamUserBean>>(
                        ticketResonse,
                        BaseUtils.getType(BaseIamReqData::class.java, IamUserBean::class.java)
                    )
                    // Only code "200" returns a token, and it returns before the record below is
                    // made. "401" also opens the login screen, and any other code just shows the
                    // server message.
                    when (data.code) {
                        "200" -> {
                            return data.data?.access_token ?: ""
                        }
                        "401" -> {
                            ToastUtils.showLong(data.message)
                            GlobalScope.launch { BaseUtils.goToLoginActivity() }
                        }
                        else -> {
                            ToastUtils.showLong(data.message)
                        }
                    }
                    // Reached only for non-200 codes; client_secret and ticket are masked in the
                    // recorded URL.
                    ListMemoryUtils.add(
                        FetchBean(
                            System.currentTimeMillis(),
                            request.url.newBuilder()
                                .setQueryParameter("client_secret", "***")
                                .setQueryParameter("ticket", "***")
                                .build().toString(),
                            tokenRequest.method, "", ticketResonse, data.code, ""
                        )
                    )
                }
            }
            // An empty body or any non-200 code ends here with an empty token.
            return ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * POSTs to /v1/tickets/<tgt> with a JSON device header, and the response body itself is the
     * ticket. Returns an empty string on a non-success status or an IOException.
     */
    private fun getTicket(): String {
        var ticket = ""
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .build()
        val reqParam = FormBody.Builder()
            .add("service", "https://my.portal.example/")
            .build()
        val ticketRequest = Request.Builder()
            .url(BaseApi.MAIN_API + ("/v1/tickets/" + SPUtils.getInstance().getString("tgt")))
            .header(
                "device", GsonUtils.toJson(
                    DeviceHeader(
                        SPUtils.getInstance().getString("employeeCode"),
                        SPUtils.getInstance().getString("fingerprintId"),
                        DeviceUtils.getMacAddress(),
                        "",
                        SPUtils.getInstance().getString("iamUserId"),
                        "android",
                        NetworkUtils.getIPAddress(true)
                    )
                )
            )
            .post(reqParam)
            .build()
        val call: Call = client.newCall(ticketRequest)
        try {
            call.execute().run {
                var ticketResonse = ""
                // The body is read only for success codes; a need-login code also shows a toast
                // and opens the login screen.
                if (SimpleRequestUtils.isSuccessByCode(code)) {
                    ticketResonse = body?.string() ?: ""
                } else if (SimpleRequestUtils.isNeedLoginByCode(code)) {
                    ToastUtils.showShort("数据失效，请重新登录")
                    //需要登录
                    GlobalScope.launch { BaseUtils.goToLoginActivity() }
                }
                // neither the request URL nor the ticket is logged, both carry credentials
                Log.i("TAG", "getTicket: code=$code")
                // The last path segment, which holds the tgt, is masked before the URL is
                // recorded. The call is recorded whatever its status.
                ListMemoryUtils.add(
                    FetchBean(
                        System.currentTimeMillis(),
                        request.url.newBuilder()
                            .setPathSegment(request.url.pathSize - 1, "***")
                            .build().toString(),
                        ticketRequest.method,
                        "service=https://my.portal.example/", ticketResonse,
                        code.toString(),
                        (ticketRequest.headers.let {
                            var jsonData: String? = ""
                            if (it.size > 0) {
                                jsonData = GsonUtils.toJson(maskedHeaders(it))
                            }
                            jsonData
                        } ?: "")
                    )
                )
                // ticket keeps its empty default unless the success branch filled ticketResonse.
                ticket = ticketResonse
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ticket
    }
}
