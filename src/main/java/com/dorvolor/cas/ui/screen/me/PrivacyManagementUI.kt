/*
 * Builds the privacy-management screen as a full-height white column. The toolbar closes the top
 * activity, the scrollable rows come from PrivacyManagementContent, and a grey filler sits
 * underneath.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import com.blankj.utilcode.util.ActivityUtils

import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyColumn
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.theme.WHITE

@Composable
fun PrivacyManagementUI() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = WHITE),) {
        // The lambda after the title finishes whatever activity ActivityUtils reports as topmost,
        // not an activity held by this composable.
        MyToolBar(title = "隐私管理",{
            ActivityUtils.getTopActivity().finish()
        })
        MyColumn(
            modifier = Modifier.verticalScroll(rememberScrollState()),
        ){
            // PrivacyManagementContent adds its rows into this column's scope, so the list's
            // contents are defined there.
            PrivacyManagementContent.items(this)
        }
        // weight(1f) gives this box all the height left after the toolbar and rows, painting the
        // rest of the screen grey_f5.
        Box(
            modifier=Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(colorResource(id = R.color.grey_f5)))
    }
}
