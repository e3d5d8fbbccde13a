package com.dorvolor.appbase.utils

import com.dorvolor.appbase.bean.FetchBean

/**
 * 方法追踪记录
 */
object ListMemoryUtils {

    private val list = mutableListOf<FetchBean>( )
    private const val MAX_SIZE = 30

    /**
     * Entries are kept only in develop mode; at MAX_SIZE the oldest one is dropped first.
     */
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
     * Returns the live list, not a copy.
     */
    fun getList():List<FetchBean>{
        return list
    }

    fun clean(){
        list.clear()
    }

}
