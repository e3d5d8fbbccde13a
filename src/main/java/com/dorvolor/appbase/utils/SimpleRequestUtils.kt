/*
 * Sends asynchronous GET and form-encoded POST requests to a base URL joined with a path, using
 * OkHttp's enqueue so results arrive through OkHttp callbacks rather than on the calling thread.
 * Each received response is read once into a string, logged, and stored in ListMemoryUtils as a
 * FetchBean before the caller's success callback gets the status code and body. Network failures
 * go to HttpErrorDeal, then to the error callback. The code helpers at the end let callers sort
 * the status codes passed to them.
 */
package com.dorvolor.appbase.utils

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.dorvolor.appbase.bean.FetchBean
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object SimpleRequestUtils {

    /**
     * The timeout is a connect timeout in seconds, so the default of 10 waits up to ten seconds to
     * connect.
     */
    fun get(
        path: String,
        baseUrl: String = BaseApi.MAIN_API,
        onSuccessCallBack: ((code: Int, bodyValue: String) -> Unit)? = null,
        onErrorCallBack: (() -> Unit)? = null,
        timeout: Long = 10,
        isShowError: Boolean = true,
    ) {
        // A new client is built on each call so that this timeout applies only to this request.
        val clientBuilder: OkHttpClient.Builder = OkHttpClient().newBuilder()
        clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
        val client = clientBuilder.build()
        val request: Request = Request.Builder()
            .url(baseUrl + path)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // isShowError only suppresses HttpErrorDeal, and the error callback still runs.
                if (isShowError) {
                    HttpErrorDeal.dealHttpError(e)
                }
                e.printStackTrace()
                onErrorCallBack?.invoke()
            }

            // OkHttp calls this for any HTTP status, including 404 or 500, so the success callback
            // also receives error codes. A missing body becomes an empty string.
            override fun onResponse(call: Call, response: Response) {
                //获取返回数据
                val body = response.body?.string() ?: ""
                Log.i("TAG", "get url:$baseUrl$path onResponse: $body")
                // The URL is taken from the response's request, which can differ from the
                // requested one after redirects. A GET has no payload or headers to record.
                ListMemoryUtils.add(
                    FetchBean(
                        time = System.currentTimeMillis(),
                        url = response.request.url.toString(),
                        method = request.method,
                        payload = "",
                        response = body,
                        code = response.code.toString(),
                        header = ""
                    )
                )
                onSuccessCallBack?.invoke(response.code, body)

            }
        })
    }

    /**
     * There is no timeout parameter, so a default OkHttpClient with its default timeouts is used.
     */
    fun post(
        path: String,
        baseUrl: String? = null,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null,
        onSuccessCallBack: ((code: Int, bodyValue: String) -> Unit)? = null,
        onErrorCallBack: (() -> Unit)? = null
    ) {
        // a null baseUrl means the default one
        val baseUrl = baseUrl ?: BaseApi.MAIN_API
        Log.i("TAG", "SimpleRequestUtils post: url:$baseUrl$path")
        //创建一个FormBody.Builder
        val formBuilder = FormBody.Builder()
        // With null or empty params, the request is still a POST, with an empty form body.
        if (params.isNullOrEmpty().not()) {
            for ((key, value) in params!!) {
                Log.i("TAG", "SimpleRequestUtils post: request $key : $value")
                formBuilder.add(key, value)
            }
        }
        val client = OkHttpClient()
        val builder = Request.Builder()
            .url(baseUrl + path)
            .post(formBuilder.build())

        if (headers.isNullOrEmpty().not()) {
            for ((key, value) in headers!!) {
                Log.i("TAG", "SimpleRequestUtils post: headers $key")
                // header() replaces any earlier value with the same name.
                builder.header(key, value)
            }
        }
        val request = builder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Unlike get, this path always reports the failure to HttpErrorDeal.
                HttpErrorDeal.dealHttpError(e)
                e.printStackTrace()
                onErrorCallBack?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                //获取返回数据
                val body = response.body?.string() ?: ""
                Log.i(
                    "TAG",
                    "SimpleRequestUtils url:$baseUrl$path onResponse: $response  body:$body"
                )
                // Params and headers are stored as JSON text, or as "" when absent.
                ListMemoryUtils.add(
                    FetchBean(
                        time = System.currentTimeMillis(),
                        url = response.request.url.toString(),
                        method = request.method,
                        payload = if (params.isNullOrEmpty()) "" else GsonUtils.toJson(params),
                        response = body,
                        code = response.code.toString(),
                        header = if (headers.isNullOrEmpty()) "" else GsonUtils.toJson(headers)
                    )
                )
                onSuccessCallBack?.invoke(response.code, body)
            }
        })
    }


    /**
     * Only 200 and 201 count as success, so 204 returns false.
     */
    fun isSuccessByCode(code: Int): Boolean {
        return code == 200 || code == 201
    }


    /**
     * Both 401 and 404 are treated as needing login.
     */
    fun isNeedLoginByCode(code: Int): Boolean {
        return code == 401 || code == 404
    }
    fun isNoPermission(code: Int): Boolean {
        return code == 405
    }
}
