package com.dorvolor.appbase.utils

import com.dorvolor.appbase.bean.FetchBean

/**
 * 方法追踪记录
 */
object ListMemoryUtils {

    private val list = mutableListOf<FetchBean>( )
    private const val MAX_SIZE = 30

    /**
     * Entries are kept only in develop mode; at MAX_SIZE the oldest one is dropped first. Requests
     * finish on several threads, so the list is changed and read under one lock.
     */
    @Synchronized
    fun add(bean: FetchBean) {
        try {
            // 开发模式才显示
            if (BaseUtils.isDevelopMode()){
                if (list.size >= MAX_SIZE) {
                    list.removeAt(0)
                }
                list.add(bean)
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a copy, so a reader is not disturbed by requests that finish meanwhile.
     */
    @Synchronized
    fun getList():List<FetchBean>{
        return list.toList()
    }

    @Synchronized
    fun clean(){
        list.clear()
    }

}
