/*
 * Shows an action sheet of the given options and routes the tapped index: 0 asks for camera
 * permission, then opens the QR scanner for a result, and 1 opens the OTP edit screen. The class
 * is itself a no-argument function, so it can be passed directly as a click callback.
 */
package com.dorvolor.cas.ui.screen.otp

import com.blankj.utilcode.util.ActivityUtils
import com.dorvolor.cas.ui.component.ActionSheetItem
import com.dorvolor.cas.ui.component.ActionSheetState
import com.dorvolor.cas.ui.screen.scan.QRCodeScanActivity
import com.dorvolor.cas.ui.screen.web.WebActivity
import com.dorvolor.cas.utils.PermissionUtil

class OtpAddSheetAction(
    val actionSheet: ActionSheetState,
    val options: List<ActionSheetItem>
) : () -> Unit {

    override fun invoke() {
        actionSheet.show(
            options = options,
            onClick = {
                when (it) {
                    // Any other index does nothing, so the order of options must match these
                    // indices.
                    0 -> PermissionUtil.getCameraLocal(
                        ActivityUtils.getTopActivity()
                    ) {
                        // The scan result comes back to the top activity's onActivityResult with
                        // request code WebActivity.SCAN_RESULT.
                        ActivityUtils.startActivityForResult(
                            ActivityUtils.getTopActivity(),
                            QRCodeScanActivity::class.java,
                            WebActivity.SCAN_RESULT
                        )
                    }
                    1 -> ActivityUtils.startActivity(
                        OtpEditActicity::class.java
                    )
                }
            })
    }
}
