/*
 * Suspendable task for password login: when invoked, it reads the account, password and agreement
 * states and forwards them to handleLogin, ignoring the coroutine scope it receives.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope

private class LoginByPasswordSuspendLambda(
    private val account: MutableState<String>,
    private val password: MutableState<String>,
    private val isAgree: MutableState<Boolean>,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        handleLogin(account.value, password.value, isAgree.value, viewModel)
    }
}
