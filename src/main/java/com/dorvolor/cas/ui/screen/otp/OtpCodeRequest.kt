/*
 * Builds a callback that asks OtpViewModel to fetch the code for the item at index.
 */
package com.dorvolor.cas.ui.screen.otp

import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.viewmodel.OtpViewModel

internal fun OtpCodeRequest(
    viewModel: OtpViewModel,
    index: Int,
    item: OtpItemBean?,
): () -> Unit {
    return {
        viewModel.getCode(index, item?.id ?: "")
    }
}
