package com.dorvolor.cas.viewmodel

import com.dorvolor.appbase.state.BaseViewState

class IamTokenFailureHandler(private val model: LoginViewModel) :
    (String) -> Unit {
    /**
     * The failure message p1 is ignored; the state always becomes LoadError with empty text.
     */
    override fun invoke(p1: String) {
        model.pState.value = BaseViewState.LoadError("")
    }
}
