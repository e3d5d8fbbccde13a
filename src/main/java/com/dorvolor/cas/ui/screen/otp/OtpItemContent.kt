/*
 * Lays out one OTP row: the issuer icon, a column with the system name, account and split code,
 * and a countdown at the end. The name and code rows reuse OtpSystemNameContent and
 * OtpCodeContent. When the countdown ends, a copy of the item with an empty code and zero validity
 * replaces the entry at index in the shared list, so the row recomposes with the cleared data.
 */
package com.dorvolor.cas.ui.screen.otp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvolor.cas.R
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.ui.component.MyCountDown
import com.dorvolor.cas.ui.component.MyRow
import com.dorvolor.cas.utils.MyUitls

import kotlin.jvm.internal.Ref

@Composable
internal fun OtpItemContent(
    item: OtpItemBean,
    list: Ref.ObjectRef<SnapshotStateList<OtpItemBean>>,
    index: Int,
): @Composable (RowScope.() -> Unit) {
    return {
        Image(
            painter = painterResource(MyUitls.getOtpIcon(item.otpIssuser ?: "")),
            modifier = Modifier.size(60.dp),
            contentDescription = "otp"
        )

        Column(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MyRow {
                OtpSystemNameContent(item)()
            }
            // 账号
            Text(
                text = item.otpAccount ?: "",
                modifier = Modifier.padding(top = 2.dp, bottom = 4.dp),
                color = colorResource(id = R.color.black_999),
                fontSize = 14.sp,
            )
            MyRow {
                OtpCodeContent(item)()
            }
        }
        MyRow {
            // A null validity counts from 0. The list is written through list.element, so index
            // must still point at this item when the timer ends.
            MyCountDown(
                second = { item.validity ?: 0 },
                onCounDownFinishedListener = {
                    // 倒计时结束后，更新数据
                    list.element[index] = item.copy(
                        otpCode = "",
                        validity = 0,
                    )
                }
            )

        }
    }
}
