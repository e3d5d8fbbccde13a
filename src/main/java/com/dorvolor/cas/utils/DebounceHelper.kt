package com.dorvolor.cas.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs a task only after calls have stopped for a moment: each call cancels the task still
 * waiting from the call before, so a quick run of taps submits once.
 */
object DebounceHelper {

    private var job: Job? = null

    fun debounce(coroutineScope: CoroutineScope, delayMillis: Long = 500L, task: suspend CoroutineScope.() -> Unit) {
        job?.cancel()
        job = coroutineScope.launch {
            delay(delayMillis)
            task()
        }
    }
}
