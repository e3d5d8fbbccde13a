/*
 * Emits LoginSuccess with bean.tgtId and map["username"], substituting an empty string when either
 * is null.
 */
package com.dorvolor.cas.viewmodel

import com.dorvolor.cas.bean.TgtBean
import com.dorvolor.cas.state.LoginAction

internal suspend fun emitLoginSuccess(model: LoginViewModel, bean: TgtBean, map: Map<String, String>) {
    model.pUiAction.emit(LoginAction.LoginSuccess(bean.tgtId ?: "", map["username"] ?: ""))
}
