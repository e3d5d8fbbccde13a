/*
 * Relays Int events through a SharedFlow created with no replay or buffer, so an event emitted
 * with no active collector is dropped.
 */
package com.dorvolor.appbase.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class EventViewModel : ViewModel() {
    private val action = MutableSharedFlow<Int>()

    fun postEvent(state: Int) {
        viewModelScope.launch {
            action.emit(state)
        }
    }

    /**
     * Without a scope, collection lives in viewModelScope until the ViewModel is cleared.
     */
    fun observeEvent(scope: CoroutineScope? = null, method: (state: Int) -> Unit = {}) {
        (scope ?: viewModelScope).launch {
            action.asSharedFlow().collect {
                method(it)
            }
        }
    }

}
