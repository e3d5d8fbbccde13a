/*
 * Reads the launch mode from the intent, using typeAdd when none is given. In typeEdit mode it
 * asks the view model to load the record named by dataId.
 */
package com.dorvolor.cas.ui.screen.otp

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlinx.coroutines.delay

suspend fun otpEditInit(context: Context, viewModel: OtpViewModel, typeState: MutableState<String>) {
    // Throws outside the try block if the context is not a ComponentActivity.
    val type = (context as ComponentActivity).intent.getStringExtra("type")
    typeState.value = type ?: "typeAdd"
    
    if (typeState.value == "typeEdit") {
        try {
            val dataId = context.intent.getStringExtra("dataId")
            // Waits half a second before the request, and a missing dataId is sent as an empty
            // string.
            delay(500)
            viewModel.getOtpInfo(dataId ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
