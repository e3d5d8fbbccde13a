/*
 * Click handler for code login: at click time it reads the phone, code and agreement states and
 * passes them to handleLoginByCode, with no debouncing.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.viewmodel.LoginViewModel

private class LoginByCodeClick(
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val isAgree: MutableState<Boolean>,
    private val viewModel: LoginViewModel
) : Function0<Unit> {
    override fun invoke() {
        handleLoginByCode(phone.value, code.value, isAgree.value, viewModel)
    }
}
