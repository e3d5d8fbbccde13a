/*
 * Turns a failed request's exception into a long toast chosen by exception type, then runs an
 * optional follow-up action.
 */
package com.dorvolor.appbase.network

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.appbase.R
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 *描述：处理请求返回值异常
 */
object HttpErrorDeal {

    /**
     * deal runs after the message for every error kind, cancellation included.
     */
    fun dealHttpError(error: Throwable,deal:(()->Unit)?=null) {
        Log.e("TAG", "dealHttpError: $error")
        // Order matters: SocketException and SocketTimeoutException are both IOException
        // subclasses, so each is tested before the generic IOException branch.
        if(error is SocketException){
            ToastUtils.showLong(BaseApplication.context.getString(R.string.server_connection_abnormal))
        }
        else if(error is HttpException) {
            ToastUtils.showLong(BaseApplication.context.getString(R.string.server_connection_failed))
        } else if(error is SocketTimeoutException){
            ToastUtils.showLong(BaseApplication.context.getString(R.string.request_timed_out))
        }else if(error is IOException){
            ToastUtils.showLong(BaseApplication.context.getString(R.string.server_connection_failed))
        } else if(error is CancellationException){
            //请求被取消时不提示
        }else{
            // Other exceptions show their own message; a null message shows nothing, an empty one
            // shows a fixed fallback string.
            val errMessage = error.message
            //处理没有错误信息的情况
            errMessage?.let {
                if(it.isNotEmpty()){
                    ToastUtils.showLong(errMessage)
                }else{
                    ToastUtils.showLong(BaseApplication.context.getString(R.string.null_pointer_exception))
                }
            }

        }
        //执行其他操作
        deal?.invoke()
    }
}
