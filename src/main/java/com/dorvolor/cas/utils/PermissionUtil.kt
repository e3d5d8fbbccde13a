package com.dorvolor.cas.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

object PermissionUtil {

    /**
     * Asks for the camera, on the main thread since the web page's bridge calls this from its own
     * thread; onGranted runs once the camera is allowed.
     */
    fun getCameraLocal(activity: Activity, onGranted: () -> Unit) {
        activity.runOnUiThread {
            PermissionUtils.permission(Manifest.permission.CAMERA).callback { isAllGranted, _, _, _ ->
                if (isAllGranted) onGranted() else ToastUtils.showLong("请开启相机权限")
            }.request()
        }
    }

    /**
     * True when every permission is granted already. Otherwise asks for the missing ones under
     * requestCode and returns false; the answer reaches the activity's onRequestPermissionsResult.
     */
    fun requestPermission(requestCode: Int, permissions: List<String>, activity: Activity): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        return false
    }

    /**
     * True when the answer to a request grants every permission asked for.
     */
    fun verifyResult(grantResults: IntArray, activity: Activity): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
