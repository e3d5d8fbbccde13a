package com.dorvolor.cas.state

// 内容相关
sealed class MainState {
    object Default : MainState()
    /**
     * data is untyped, so readers check with a plain `is` and cast it to the payload they expect.
     * isRefresh is true unless passed.
     */
    data class LoadListSuccess(val data: Any?, val isRefresh: Boolean = true) : MainState() // 获取列表数据
    data class LoadDetailsSuccess(val data: Any?) : MainState() // 获取详情
}
