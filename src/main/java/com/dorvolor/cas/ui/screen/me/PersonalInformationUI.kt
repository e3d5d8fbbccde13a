/*
 * Shows the signed-in user's stored profile values as a read-only list inside a white rounded card
 * beneath a toolbar. Four values are read from SPUtils, the phone number is masked by
 * hidePhoneNumber, and the label–value pairs are built into a list in display order and rendered
 * by a LazyColumn, with dividers between rows.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.theme.WHITE

@Composable
fun PersonalInformationUI() {
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.bg_grey_f4))
            .fillMaxSize()
    ) {
        // The back action finishes whichever activity ActivityUtils reports as topmost, not one
        // tied to this composable.
        MyToolBar("个人信息") {
            ActivityUtils.getTopActivity().finish()
        }
        Box(
            modifier = Modifier
                .padding(10.dp)
                .background(WHITE, RoundedCornerShape(15.dp))
        ) {
            // The list is rebuilt and the preferences are re-read on every recomposition, and
            // insertion order fixes the row order.
            val list = ArrayList<MyPersonalInfo>()
            val employeeCode= SPUtils.getInstance().getString("employeeCode")
            list.add(
                MyPersonalInfo("员工编号",employeeCode)
            )
            val namePinyin= SPUtils.getInstance().getString("namePinyin")
            list.add(
                MyPersonalInfo("拼音",namePinyin)
            )
            val mailBox= SPUtils.getInstance().getString("mailBox")
            list.add(
                MyPersonalInfo("邮箱",mailBox)
            )
            val telphone= SPUtils.getInstance().getString("iamUserTelphone")
            // Only the phone value is masked before display; the other three are shown as stored.
            val phone =hidePhoneNumber(telphone)
            list.add(
                MyPersonalInfo("手机",phone)
            )
            LazyColumn {
                // LazyColumn keys must be unique; the four labels here are distinct, so keying by
                // label holds.
                itemsIndexed(
                    list,
                    key = { index: Int, item: MyPersonalInfo ->
                        item.label?:index
                    }) { index, item ->
                    Column {
                        Row(modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(item.label ?: "", color = colorResource(id = R.color.black_333), fontSize = 15.sp)
                            Text(item.value ?: "", color = colorResource(id = R.color.black_333), fontSize = 15.sp)
                        }
                        // Draws a divider only between rows: with four items, indices 0 to 2 get
                        // one and the last row does not.
                        if (index < list.size - 1) {
                            Divider(color = Color(0xEEF4F4F4))
                        }
                    }
                }
            }
        }
    }

}
/**
 * Overwrites the characters at indices 3 through 6 inclusive with four asterisks, so the length is
 * unchanged, e.g. "13812345678" becomes "138****5678".
 */
fun hidePhoneNumber(phoneNumber: String): String {
    // Requiring more than seven characters guarantees that index 6 exists; shorter input is
    // returned as given.
    return if (phoneNumber.length > 7) {
        phoneNumber.replaceRange(3..6, "****")
    } else {
        phoneNumber
    }
}
