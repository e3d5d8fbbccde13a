package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

class IamTokenFailureHandler(private val model: LoginViewModel) :
    (String) -> Unit {
    /**
     * The failure message is ignored; the state always becomes LoadError with empty text.
     */
    override fun invoke(message: String) {
        model.pState.value = BaseViewState.LoadError("")
    }
}
