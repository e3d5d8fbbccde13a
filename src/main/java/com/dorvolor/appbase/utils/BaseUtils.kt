/*
 * Gathers app-wide helpers: replacing the activity stack with a login or home screen, building a
 * ParameterizedType at runtime, and reading the debug flag and saved settings to decide test
 * environment and develop mode. Each navigation method switches to the main thread and loads its
 * target class by name. It starts that class only when the top activity's name lacks the target
 * word, and 500 ms later it finishes every other activity.
 */
package com.dorvolor.appbase.utils

import android.util.Log
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 基础的抽取工具方法
 */
object BaseUtils {

    //跳转登录页
    suspend fun goToLoginActivity() {
        withContext(Dispatchers.Main) {
            val clazz = Class.forName("com.dorvolor.cas.ui.screen.login.LoginActivity").asSubclass(ComponentActivity::class.java)
            Log.e("TAG", "goToLoginActivity: top:${ActivityUtils.getTopActivity()?.localClassName}", )
            // Skips when the top activity is already a login screen, so repeated calls don't stack
            // them. With no activity on top (all finished, or in the background) it starts one.
            if (ActivityUtils.getTopActivity()?.localClassName?.contains("LoginActivity") != true){
                ActivityUtils.startActivity(clazz)
                // The cleanup waits 500 ms in its own coroutine so that the new activity is
                // already the newest one when the rest are finished; the suspend call returns
                // without waiting for it.
                GlobalScope.launch {
                    delay(500)
                    ActivityUtils.finishAllActivitiesExceptNewest()
                }
            }
        }
    }

    //跳转首页
    suspend fun goToMainActivity() {
        withContext(Dispatchers.Main) {
            val clazz = Class.forName("com.dorvolor.cas.MainActivity").asSubclass(ComponentActivity::class.java)
            Log.e("TAG", "goToMainActivity: top:${ActivityUtils.getTopActivity()?.localClassName}", )
            if (ActivityUtils.getTopActivity()?.localClassName?.contains("MainActivity") != true) {
                ActivityUtils.startActivity(clazz)
                GlobalScope.launch {
                    delay(500)
                    ActivityUtils.finishAllActivitiesExceptNewest()
                }
            }
        }
    }

    /**
     * Builds a generic type at runtime: for example, getType(List::class.java, String::class.java)
     * describes List<String> for APIs that take a Type. The owner type is always null.
     */
    fun getType(raw: Class<*>, vararg args: Type): ParameterizedType {
        return object: ParameterizedType {
            override fun getOwnerType() = null
            override fun getRawType() = raw
            override fun getActualTypeArguments() = args
        }
    }


    /**
     * 判断当前环境是否是测试环境
     */
    fun isTestEnv(): Boolean {
        val envName = SPUtils.getInstance().getString("envName")
        // This only holds in a debug build; there, a missing or empty saved env name also counts
        // as the test environment.
        return AppUtils.isAppDebug() && (envName.isNullOrEmpty() || envName == "测试")
    }

    /**
     * 是否为开发模式
     */
    fun isDevelopMode(): Boolean {
        // Any debug build counts as develop mode; a release build needs the saved developMode flag
        // set to true.
        return AppUtils.isAppDebug() || SPUtils.getInstance().getBoolean("developMode",false)
    }

}
