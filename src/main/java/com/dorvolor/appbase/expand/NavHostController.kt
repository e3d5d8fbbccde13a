/*
 * Hands a back stack entry's argument Bundle to an optional callback, then optionally pops the
 * current destination.
 */
package com.dorvolor.appbase.expand

import android.os.Bundle
import androidx.navigation.NavController

//返回带参数的页面，可以自定义操作页面

/**
 * @param route 返回到哪个页面
 * @param autoPop 是否自动返回上个页面
 */
fun NavController.goBackRouteWithParams(
    route: String,
    autoPop: Boolean = true,
    callback: ((Bundle) -> Unit)? = null,
) {
    // getBackStackEntry throws IllegalArgumentException when route is not on the back stack; the
    // callback is skipped if the entry has no arguments.
    this.getBackStackEntry(route).arguments?.let {
        callback?.invoke(it)
    }
    if (autoPop) {
        // Pops only the top entry, even when route lies deeper in the stack.
        this.popBackStack()
    }
}

/**
 * @param autoPop 是否自动返回上个页面
 */
fun NavController.goBackWithParams(
    autoPop: Boolean = true,
    callback: ((Bundle) -> Unit)? = null
) {
    // Reads the entry below the current one; if there is none, only the optional pop runs.
    this.previousBackStackEntry?.let { navBackStackEntry ->
        val backArguments = navBackStackEntry.arguments
        if (backArguments != null && callback != null) {
            callback.invoke(backArguments)
        }
    }
    if (autoPop) {
        this.popBackStack()
    }
}
