/*
 * Suspendable task that passes the current phone, code and agreement values to handleLoginByCode;
 * the values are read when invoke runs, and the scope argument is unused.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope

internal class LoginByCodeSuspendLambda(
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val isAgree: MutableState<Boolean>,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        handleLoginByCode(phone.value, code.value, isAgree.value, viewModel)
    }
}
