/*
 * Opens a system with handleToPage and the view model; a null system is ignored.
 */
package com.dorvolor.cas.ui.screen.home

import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.viewmodel.LoginViewModel

class OpenSystem(private val loginViewModel: LoginViewModel): Function1<AuthSystem?, Unit> {
    override fun invoke(system: AuthSystem?) {
        system?.let {
            handleToPage(it,loginViewModel)
        }
    }
}
