/*
 * Configures app-wide services at process start: crash reporting and the default style used by
 * every ToastUtils toast.
 */
package com.dorvolor.cas

import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.BaseApplication
import com.tencent.bugly.crashreport.CrashReport

class MyApplication:BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)
        // Toasts appear centered, with dark styling.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setMode("dark")
    }
}
