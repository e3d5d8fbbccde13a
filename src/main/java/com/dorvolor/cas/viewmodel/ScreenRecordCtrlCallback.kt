/*
 * Supplies a callback that keeps the stored screenCaptureValidTimeEnd in step with a
 * screen-control bean; the first auth item's end time is saved, and the key is removed when the
 * bean or its item list is missing.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.bean.ScreenCrtlBean
import kotlinx.coroutines.launch

internal fun LoginViewModel.screenRecordCtrlCallback(): (ScreenCrtlBean?) -> Unit {
    return {
        viewModelScope.launch {
            it?.let { bean ->
                val screenAuthItems = bean.screenAuthItems
                if (!screenAuthItems.isNullOrEmpty()) {
                    SPUtils.getInstance().put(
                        "screenCaptureValidTimeEnd",
                        screenAuthItems[0]?.validTimeEnd ?: ""
                    )
                }else{
                    SPUtils.getInstance().remove("screenCaptureValidTimeEnd")
                }
            } ?:kotlin.run {
                SPUtils.getInstance().remove("screenCaptureValidTimeEnd")
            }
        }
    }
}
