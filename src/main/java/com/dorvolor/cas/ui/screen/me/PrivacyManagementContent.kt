/*
 * Privacy-management section exposed as a composable lambda with a ColumnScope receiver, so it
 * must be invoked inside a Column. It emits its rows top to bottom in source order. Each row's
 * click either starts an activity or opens a server-hosted document page through
 * MyUitls.goToWebActivity.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ActivityUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.R
import com.dorvolor.cas.utils.MyUitls

/**
 * As a singleton object, every caller shares this single lambda instance.
 */
object PrivacyManagementContent {
    // Content of the privacy management column: download entry, privacy documents and a bottom spacer
    internal val items: @Composable ColumnScope.() -> Unit = {
        Box(
            Modifier
                .height(10.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.grey_f5))
        )
        TextItemForm("个人信息下载") {
            // Only this row opens a native screen; the document rows open web pages.
            ActivityUtils.startActivity(PersonalInformationDownloadActivity::class.java)
        }
        Text(
            text = "隐私说明",
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.grey_f5))
                .padding(15.dp),
            color = colorResource(R.color.black_999),
            fontSize = 14.sp
        )
        TextItemForm("隐私政策") {
            // The URL is BaseApi.MAIN_API, then the viewFile path, then the document title, so the
            // last segment matches the row label. Edit both together.
            MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/隐私政策")
        }
        TextItemForm("隐私政策摘要") {
            MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/隐私政策摘要")
        }
        TextItemForm("用户管理规则及公约") {
            MyUitls.goToWebActivity(BaseApi.MAIN_API + "/html/document/viewFile/f/用户管理规则及公约")
        }
        Divider(color = colorResource(R.color.grey_f5), thickness = 10.dp)
    }
}
