package com.dorvolor.cas.state

// 内容相关
sealed class MainState {
    object Default : MainState()
    /**
     * T is erased at runtime, so an `is` check can't verify it and data needs a cast. isRefresh is
     * true unless passed.
     */
    data class LoadListSuccess<T>(val data: T, val isRefresh: Boolean = true) : MainState() // 获取列表数据
    data class LoadDetailsSuccess<T>(val data: T) : MainState() // 获取详情
}
