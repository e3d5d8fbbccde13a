/*
 * Parses the second-check response payload into a DeviceRuleBean, emits a SecondCheckSuccess
 * action flagged true with its rule code and log id, then resets the view state to Default.
 */
package com.dorvolor.cas.viewmodel

import com.blankj.utilcode.util.GsonUtils
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.bean.DeviceRuleBean
import com.dorvolor.cas.state.LoginAction

internal suspend fun emitSecondCheckResult(viewModel: LoginViewModel, data: BaseIamReqData<Any>) {
    val bean = GsonUtils.fromJson(data.data.toString(), DeviceRuleBean::class.java)
    // A missing rule code or log id is sent as an empty string.
    viewModel.pUiAction.emit(
        LoginAction.SecondCheckSuccess(
            true, bean.ruleCode ?: "", bean.logId ?: ""
        )
    )
    viewModel.pState.value = BaseViewState.Default
}
