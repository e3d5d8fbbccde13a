/*
 * Fetches update info from the IAM updates API in viewModelScope, reporting progress through
 * pState and handing the result to the caller's callback.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamUpdatasApi
import com.dorvolor.cas.bean.UpdatesBean
import kotlinx.coroutines.launch

class UpdatasViewModel : BaseViewModel() {

    /**
     * May be null; then getInfo passes null to handleData without making any request.
     */
    private val service: IamUpdatasApi? =
        getService(IamUpdatasApi::class.java, BaseApi.MAIN_IAM_API)

    fun getInfo(
        successCallBack: ((UpdatesBean?) -> Unit)? = null
    ) {
        /**
         * 启动一个协程（维护的是 它自己的生命周期 和 ViewModel 是同步的 ）
         *
         * 如果，ViewModel结束了，则，协程自动单销毁
         */
        viewModelScope.launch {
            try {
                pState.value = BaseViewState.IsLoading

                // 发送返回数据
                handleData(
                    service?.getUpdatasInfo(),
                    successCallBack,
                    {

                    }
                )

                // Reached only if handleData returns without throwing.
                pState.value = BaseViewState.Default
            } catch (e: Exception) {
                // Any exception, including one from handleData, goes to the shared HTTP error
                // handler, then the state becomes LoadError with an empty message.
                HttpErrorDeal.dealHttpError(e)
                pState.value = BaseViewState.LoadError("")
            }
        }
    }
}
