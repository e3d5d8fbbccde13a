/*
 * Reacts to login actions by opening the web activity once a ticket is obtained, and ignores every
 * other action.
 */
package com.dorvolor.cas.ui.screen.search

import com.dorvolor.cas.state.LoginAction
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.flow.FlowCollector

object LoginActionCollector : FlowCollector<LoginAction> {
    override suspend fun emit(value: LoginAction) {
        when (value) {
            is LoginAction.GetTicketSuccess -> {
                // A null obj still navigates, passing an empty memo.
                MyUitls.goToWebActivity(
                    value.url,
                    value.ticket,
                    value.obj?.memo ?: "",
                )
            }
            else -> {}
        }
    }
}
