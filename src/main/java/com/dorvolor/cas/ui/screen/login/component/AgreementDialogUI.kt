/*
 * Shows a modal dialog that asks the user to accept the service agreement and privacy policy. The
 * caller controls visibility through the show lambda. A title sits above a scrolling body, with an
 * accept button and a decline text below it. Two tagged spans in the body open the agreement pages
 * in a web activity. Either choice stores a boolean under "isReadAgreement" through SPUtils and
 * then calls onDismissRequest, so the caller must make show return false to hide the dialog.
 */
package com.dorvolor.cas.ui.screen.login.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.MyUitls

/**
 * 隐私政策
 * */
@Composable
fun AgreementDialogUI(show: () -> Boolean, onDismissRequest: () -> Unit) {
    // show is read on every composition, and when it returns false nothing is emitted, so the
    // dialog disappears only once state read by show changes.
    if (!show.invoke()) return
    // With both dismiss flags off, back press and outside touches do not trigger onDismissRequest,
    // which leaves the two controls at the bottom as the user's way out.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,//是否点击返回键消失
            dismissOnClickOutside = false//是否触摸外部消失
        )
    ) {
        Column(modifier = Modifier
            .background(WHITE, RoundedCornerShape(10.dp))
            .padding(20.dp, 20.dp, 20.dp, 10.dp)) {
            Text(
                text = "服务协议及隐私政策",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = colorResource(id = R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The scroll state lives only while the dialog is composed, so it resets to the top
            // each time show turns the dialog back on.
            Column(Modifier
                .padding(0.dp, 10.dp, 0.dp, 20.dp)
                .verticalScroll(rememberScrollState())) {
                Text(
                    text = "在您使用乐家鲜办公APP的过程中，您需要通过点击同意的形式在线签署《乐家鲜服务协议》、《乐家鲜隐私政策》，" +
                            " 请您务必仔细阅读、充分理解条款内容后再点击同意（尤其是以粗体并下划线标识的条款，因为这些条款可能会明确您应履行的义务或对您的权利有所限制）。",
                    color = colorResource(id = R.color.black_666),
                    fontSize = 14.sp
                )
                Text(
                    text = "请您注意：如果您不同意上述服务协议、隐私政策或其中任何约定，请您停止使用。如您阅读并点击同意即表示您已充分阅读、理解并接受其全部内容，并表明您也同意乐家鲜可以依据以上隐私政策来处理您的个人信息。" +
                            " 如您对以上服务协议、隐私政策有任何疑问，您可联系乐家鲜客服。",
                    color = colorResource(id = R.color.black_666),
                    fontSize = 14.sp
                )
                // The styled spans only change the look of the text. Taps are resolved solely by
                // the string annotations added at the end, so the blue underline and the clickable
                // ranges must be kept in step by hand.
                val annotatedString = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.black_666),
                            fontSize = 14.sp
                        )
                    ) {
                        append("点击同意即表示您已阅读并同意")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.blue),
                            fontSize = 14.sp,
                            textDecoration = TextDecoration.Underline,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("《乐家鲜服务协议》")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.black_666),
                            fontSize = 14.sp
                        )
                    ) {
                        append("、")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.blue),
                            fontSize = 14.sp,
                            textDecoration = TextDecoration.Underline,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("《乐家鲜隐私政策》")
                    }
                    // The offsets are hard-coded and must match the appended text: the 14-char
                    // prefix puts the 9-char service title at 14..23, and after "、" the 9-char
                    // privacy title sits at 24..33. Changing any appended string means recomputing
                    // both ranges.
                    addStringAnnotation(
                        tag = "service",
                        annotation = "service",
                        start = 14,
                        end = 23
                    )
                    addStringAnnotation(
                        tag = "private",
                        annotation = "private",
                        start = 24,
                        end = 33
                    )
                }
                // it is the tapped character offset. Asking for annotations with start and end
                // both equal to it returns those whose range covers that offset. The two ranges do
                // not overlap, so at most one branch fires, and a tap on the prefix or on "、" at
                // offset 23 matches neither.
                ClickableText(text = annotatedString, onClick = {
                    annotatedString
                        .getStringAnnotations(tag = "service", start = it, end = it)
                        .firstOrNull()?.let {
                            // The page address is BaseApi.MAIN_API followed by a fixed path, and
                            // the privacy branch differs only in its last segment.
                            MyUitls.goToWebActivity(BaseApi.MAIN_API+"/html/document/viewFile/f/服务协议",false)}
                    annotatedString
                        .getStringAnnotations(tag = "private", start = it, end = it)
                        .firstOrNull()?.let { MyUitls.goToWebActivity(BaseApi.MAIN_API+"/html/document/viewFile/f/隐私政策",false) }
                })
            }
            // Accepting writes true under "isReadAgreement" before dismissing, so any later read
            // of that key already sees the choice, even if the caller's onDismissRequest moves to
            // another screen.
            MyButton("同意"){
                SPUtils.getInstance().put("isReadAgreement", true)
                onDismissRequest()
            }
            Text(text = "不同意",modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp,10.dp,0.dp,0.dp)
                .clickable {
                    // Declining writes false to the same key, overwriting any earlier acceptance,
                    // and then dismisses the same way. The dialog takes no other action on
                    // refusal, so what follows is decided by the caller.
                    SPUtils.getInstance().put("isReadAgreement", false)
                    onDismissRequest()
                }, textAlign = TextAlign.Center, color = colorResource(id = R.color.grey), fontSize = 14.sp)
        }
    }
}
