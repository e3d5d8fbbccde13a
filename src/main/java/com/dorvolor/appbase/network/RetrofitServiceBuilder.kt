/*
 * Builds Retrofit service proxies with Gson conversion and an authentication interceptor, caching
 * each one under its interface class name so repeated calls reuse it.
 */
package com.dorvolor.appbase.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述：retrofit数据服务
 */
object RetrofitServiceBuilder {
    private const val INIT_SIZE = 5 //初始

    /**
     * Access-ordered LinkedHashMap: reads move an entry to the tail, and inserting a sixth entry
     * evicts the least recently used, keeping at most five services.
     */
    var httpHashMap: LinkedHashMap<String, Any> = object :
        LinkedHashMap<String, Any>(INIT_SIZE, 1f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Any>): Boolean {
            //当设置个数大于5个时，删除头部最旧的数据
            return size > INIT_SIZE
        }
    }

    /**
     * 构建retrofit服务能力
     * T：泛型，自定义远程接口需要
     * clazz : 远程接口
     * baseApi : 远程服务地址
     */
    fun <T> createService(clazz: Class<T>, baseApi: String = BaseApi.MAIN_API):T {
        //按接口类名缓存已创建的服务
        var obj = httpHashMap[clazz.name]

        // The cache key ignores baseApi, so a later call with another URL for a cached class
        // returns the service built for the first URL.
        if(obj == null) {
            // Each cache miss builds its own OkHttpClient; cached services do not share one
            // client.
            val retrofit = Retrofit.Builder().baseUrl(baseApi)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                    OkHttpClient.Builder()
                        //配置网络库,其他所有需要设置全局请求头的，在这个添加
                        .addInterceptor(AuthenticationInterceptor())
                        .build()
                ).build()
            //存入指定key map中，map中数据只是做记录，有多余数据会释放最早无用的数据
            obj = retrofit.create(clazz)
            httpHashMap[clazz.name] = obj as Any
        }
        return obj as T
    }
}
