/*
 * Forwards posting and observing to the EventViewModel obtained from
 * ApplicationScopeViewModelProvider, so callers need no ViewModel reference and the rules for
 * dropped events still apply.
 */
package com.dorvolor.appbase.viewModel

import android.util.Log
import kotlinx.coroutines.CoroutineScope

object FlowEvent {

    fun postEvent(state: Int) {
        Log.e("TAG", "postEvent: $state")
        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventViewModel::class.java)
            .postEvent(state)
    }

    fun observeEvent(scope: CoroutineScope? = null, method: (state: Int) -> Unit = {}) {
        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventViewModel::class.java)
            .observeEvent(scope, method)
    }
}
