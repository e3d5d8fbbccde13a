/*
 * Supplies a string callback that ignores its argument and does nothing.
 */
package com.dorvolor.cas.viewmodel

internal fun LoginViewModel.ignoreStringCallback():(String) -> Unit{
    return {
        //忽略
    }
}
