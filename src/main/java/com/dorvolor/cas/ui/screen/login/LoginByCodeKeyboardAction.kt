/*
 * Keyboard-action handler for code login: rather than calling handleLoginByCode itself, it builds
 * a LoginByCodeSuspendLambda and hands it, with the coroutine scope, to DebounceHelper.debounce.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.dorvolor.cas.utils.DebounceHelper
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope

private class LoginByCodeKeyboardAction(
    private val coroutineScope: CoroutineScope,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val isAgree: MutableState<Boolean>,
    private val viewModel: LoginViewModel
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") scope: KeyboardActionScope) {
        // A new task is built for each action, but it reads the phone, code and agreement values
        // only when it runs, not when the key is pressed.
        DebounceHelper.debounce(
            coroutineScope = coroutineScope,
            task = LoginByCodeSuspendLambda(phone, code, isAgree, viewModel)
        )
    }
}
