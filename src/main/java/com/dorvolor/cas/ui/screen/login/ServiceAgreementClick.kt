/*
 * Click handler that opens another document page under BaseApi.MAIN_API in the web activity
 * through MyUitls.goToWebActivity.
 */
package com.dorvolor.cas.ui.screen.login

import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.utils.MyUitls

internal object ServiceAgreementClick : Function0<Unit> {
    override fun invoke() {
        MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/服务协议", false)
    }
}
