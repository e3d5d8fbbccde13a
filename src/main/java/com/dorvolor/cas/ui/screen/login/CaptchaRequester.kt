/*
 * Asks the view model for a captcha using the phone number held in shared state.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.dorvolor.cas.viewmodel.LoginViewModel

/**
 * Captcha requester for the login screen
 */
internal class CaptchaRequester(
    private val viewModel: LoginViewModel,
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(token: String) {
        // Reads phone.value at call time, so the latest typed number is sent.
        viewModel.getCaptcha(phone.value)
    }
}
