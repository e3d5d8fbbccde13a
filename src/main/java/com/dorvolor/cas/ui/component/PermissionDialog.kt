/*
 * Shows the given composable content only once every listed runtime permission is granted, driven
 * by Accompanist's multiple-permissions state. Before any request it offers a dialog whose confirm
 * button launches the system request. After a request, refused permissions trigger a toast and the
 * optional callback. A remembered showTips flag is shared by all three branches and decides
 * whether the dialog is drawn.
 */
package com.dorvolor.cas.ui.component

import android.Manifest
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.dorvolor.cas.R

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionDialog(
    permissions: List<String> = listOf(Manifest.permission.READ_PHONE_STATE),
    tips: String = "该功能需要获取手机信息，请授权",
    revokedCallBack: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Remembered so it survives recomposition; it starts true so the dialog appears on first
    // composition.
    val showTips = remember {
        mutableStateOf(true)
    }
    val permissionState = rememberMultiplePermissionsState(permissions)
    when {
        // This is the only branch that composes content, so nothing from the caller is drawn while
        // permissions are pending or refused.
        permissionState.allPermissionsGranted -> {
            showTips.value = false
            content()
        }
        // Accompanist reports a request as made after launchMultiplePermissionRequest, so this
        // branch covers the state after the user has answered the system prompt.
        permissionState.permissionRequested -> {
            if (permissionState.revokedPermissions.isNotEmpty()) {
                // Once per refusal, not on every recomposition of this branch.
                LaunchedEffect(Unit) {
                    ToastUtils.showLong("权限已被拒绝，请自行开启")
                    showTips.value = false
                    revokedCallBack?.invoke()
                }
            } else if (permissionState.shouldShowRationale) {
                showTips.value = true
            }
        }
        else -> {
            // Dismissing by tapping outside clears the flag without calling revokedCallBack,
            // unlike the cancel button below.
            if (showTips.value) {
                AlertDialog(
                    onDismissRequest = {
                        showTips.value = false
                    },
                    confirmButton = {
                        Text(
                            text = "授权",
                            modifier = Modifier
                                .padding(8.dp)
                                .clickable {
                                    // The system result updates permissionState, which recomposes
                                    // this function into one of the branches above.
                                    permissionState.launchMultiplePermissionRequest()
                                },
                            color = colorResource(id = R.color.blue),
                            fontWeight = FontWeight.Bold
                        )
                    },
                    dismissButton = {
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .padding(8.dp)
                                .clickable {
                                    // Cancelling hides the dialog and notifies the caller the same
                                    // way a refusal does, so callers see one path for "not
                                    // granted".
                                    showTips.value = false
                                    revokedCallBack?.invoke()
                                },
                            color = colorResource(id = R.color.black_999)
                        )
                    },
                    title = {
                        Text(text = "提示")
                    },
                    text = {
                        Text(text = tips)
                    }
                )
            }
        }
    }
}
