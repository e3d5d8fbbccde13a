/*
 * Stores the agreement flag in the shared Compose state and also in SPUtils under the
 * isReadAgreement key.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.SPUtils

internal class AgreementSetter(
    private val isAgree: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        isAgree.value = checked
        SPUtils.getInstance().put("isReadAgreement", checked)
    }
}
