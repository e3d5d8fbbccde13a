/*
 * Builds the add or edit form for an OTP entry and pre-fills it from a "qrCode" intent extra,
 * which is parsed as a URI. Each form value lives in its own remembered mutable state, and the
 * same holders are handed to helper functions that initialise the screen, collect view-model
 * actions, draw the fields, save and delete. The lifecycle effect parses the QR string first and
 * only then launches the init and collection coroutines. A loading overlay is shown while the
 * view-model state is IsLoading.
 */
package com.dorvolor.cas.ui.screen.otp

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.EncodeUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.ui.component.MyBox
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyTipsDialog
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.component.dialog.rememberDialogState
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlinx.coroutines.launch

@Composable
fun OtpEditUI() {

    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val viewModel: OtpViewModel = viewModel()

    val issuer = remember { mutableStateOf("") }
    val otpSystem = remember { mutableStateOf("") }
    val account = remember { mutableStateOf("") }
    val secret = remember { mutableStateOf("") }

    // These defaults stand unless a QR path without a colon supplies algorithm, digits or period.
    val otpAlgorithm = remember { mutableStateOf("HmacSHA1") }
    val otpDigit = remember { mutableStateOf("6") }
    val otpInterval = remember { mutableStateOf("30") }

    // Starts as "typeAdd"; the delete link below only appears when it reads "typeEdit", and it is
    // passed to otpEditInit and saveOtpAction.
    val type = remember { mutableStateOf("typeAdd") }


    // Keying remember on issuer.value rebuilds the derived state whenever the issuer changes, so
    // the header icon follows the issuer field.
    val otpIcon by remember(issuer.value) {
        derivedStateOf {
            MyUitls.getOtpIcon(issuer.value)
        }
    }
    // Shared OtpItemBean holder used by the action collector, the save handler and the delete
    // handler.
    val obj = remember { mutableStateOf(OtpItemBean()) }

    val deleteDialog = rememberDialogState()

    LifecycleEffect({
        val qrCode = (context as ComponentActivity).intent.getStringExtra("qrCode")
        if (!qrCode.isNullOrEmpty()) {
            val isUrlEncoded: Boolean = MyUitls.isUrlEncoded(qrCode)
            // The string is decoded only when it is detected as URL-encoded; that same flag later
            // decides the issuer and whether otpSystem is taken from the path.
            val uri = Uri.parse(if (isUrlEncoded) EncodeUtils.urlDecode(qrCode) else qrCode)
            issuer.value = uri?.getQueryParameter("issuer") ?: ""
            // One specific issuer text is remapped to a fixed name; otherwise any URL-encoded code
            // gets another fixed issuer, replacing whatever the query gave.
            if (issuer.value == "动态口令") {
                issuer.value = "Qianxin"
            } else if (isUrlEncoded) {
                issuer.value = "Cloudbility"
            }
            var path = uri.path

            if (!path.isNullOrEmpty()) {
                if (path.startsWith("/")) {
                    path = path.substring(1)
                }
                val idx = path.indexOf(":")
                if (idx > -1) {
                    try {
                        // "Acme:alice" splits to ["Acme", "alice"]; the first part becomes
                        // otpSystem only for URL-encoded codes, and parts after a second colon are
                        // ignored.
                        val pathSplit = path.split(":")
                        if (isUrlEncoded) {
                            otpSystem.value = pathSplit[0]
                        }
                        account.value = pathSplit[1]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // With no colon, the whole path is the account, the issuer is forced to a
                    // fixed name, and algorithm, digits (default "6") and period (default "30")
                    // come from the query.
                    account.value = path
                    issuer.value = "Sangfor"
                    otpAlgorithm.value = MyUitls.getOtpAlgorithm(uri?.getQueryParameter("algorithm"))
                    otpDigit.value = uri?.getQueryParameter("digits") ?: "6"
                    otpInterval.value = uri?.getQueryParameter("period") ?: "30"
                }
            }
            // A missing secret leaves the field empty.
            secret.value = uri?.getQueryParameter("secret") ?: ""

            // An issuer still empty after all the rules above falls back to "Other".
            if (issuer.value.isEmpty()) {
                issuer.value = "Other"
            }
            // otpSystem is derived from the final issuer only when the path did not already set
            // it.
            if (otpSystem.value.isEmpty()) {
                otpSystem.value = MyUitls.getOtpSystemNameByIssuser(issuer.value)
            }
        }
        // These run after parsing, so the helpers see the pre-filled values; two separate launches
        // let the collection run alongside init.
        scope.launch {
            otpEditInit(context, viewModel, type)
        }
        scope.launch {
            collectOtpActions(viewModel, scope, obj, account, secret, issuer, otpAlgorithm, otpDigit, otpInterval)
        }
    })



    MyColumn {
        MyToolBar(title = "添加OTP", onBack = OtpEditCloseAction)

        MyColumn(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(id = otpIcon), contentDescription = "")
        }

        MyColumn(modifier = Modifier
            .padding(10.dp)
            .verticalScroll(rememberScrollState())) {

            // otpEditFields returns a composable lambda, which is invoked here at once.
            otpEditFields(issuer, account, secret)()
        }
    }

    // Filling the screen with bottom alignment lays the buttons over the bottom of the scrolling
    // form.
    MyBox(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp), contentAlignment = Alignment.BottomCenter) {
        Column(
            modifier = Modifier.background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // saveOtpAction builds the click handler from the state holders, so it reads their
            // values at click time.
            MyButton(text = "提交", onClick = saveOtpAction(
                    viewModel,
                    account,
                    otpAlgorithm,
                    otpDigit,
                    otpInterval,
                    issuer,
                    secret,
                    otpSystem,
                    obj,
                    type
                ))


            if (type.value == "typeEdit") {
                Text(text = "删除",
                    modifier = Modifier
                        .clickable {
                            // deleteOtpAction returns a function, which is called on each tap.
                            deleteOtpAction(deleteDialog, viewModel, obj)()
                        }
                        .padding(top = 10.dp), color = colorResource(id = R.color.blue), fontSize = 14.sp
                )
            }
        }
    }


    MyTipsDialog(deleteDialog)

    // Drawn last so the loading indicator sits above the form and buttons.
    MyBox {
        // Reads Default until the view-model flow emits.
        val stateValue: State<BaseViewState> = viewModel.state.collectAsState(BaseViewState.Default)
        if (stateValue.value is BaseViewState.IsLoading) {
            MyLoading()
        }
    }

}

/**
 * Selection is read through the lambda during composition: when it is true, the button is blue
 * with white text; otherwise it is white with dark text.
 */
@Composable
private fun MySelectButton(text :String, isSelect : () -> Boolean, onClick:() -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = when {
            isSelect() -> R.color.blue
            else -> R.color.white
        })
    )) {
        Text(text, color = colorResource(id = when {
            isSelect() -> R.color.white
            else -> R.color.black_333
        }), fontSize = 14.sp)
    }
}
