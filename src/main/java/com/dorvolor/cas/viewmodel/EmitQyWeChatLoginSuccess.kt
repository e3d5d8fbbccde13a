/*
 * Emits LoginSuccess with the tgtId, which is empty if the bean or id is null, and an empty
 * username.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.cas.bean.TgtBean
import com.dorvolor.cas.state.LoginAction

internal suspend fun emitQyWeChatLoginSuccess(model: LoginViewModel, bean: TgtBean?) {
    model.pUiAction.emit(LoginAction.LoginSuccess(bean?.tgtId ?: "", ""))
}
