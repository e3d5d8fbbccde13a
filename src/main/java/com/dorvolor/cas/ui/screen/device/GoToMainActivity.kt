/*
 * Suspend wrapper that forwards to BaseUtils.goToMainActivity with no logic of its own.
 */
package com.dorvolor.cas.ui.screen.device

import com.dorvolor.appbase.utils.BaseUtils

suspend fun goToMainActivity(){
    BaseUtils.goToMainActivity()
}
