package com.dorvolor.cas.viewmodel

/**
 * The returned callback discards its String argument and does nothing.
 */
@Suppress("FunctionName")
internal fun LoginViewModel.IgnoreStringCallback():(String) -> Unit{
    return {
        //忽略
    }
}
