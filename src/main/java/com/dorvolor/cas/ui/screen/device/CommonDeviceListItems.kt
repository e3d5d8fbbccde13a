/*
 * Supplies ready-made item bodies for a lazy device list: two section headings, a row for this
 * phone, an empty-state tip and a bottom gap. Each value is a composable lambda with LazyItemScope
 * as receiver, so it can be handed straight to a LazyColumn item call. The values share no state,
 * and nothing here fixes their order; the list that uses them decides it.
 */
package com.dorvolor.cas.ui.screen.device

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.ui.component.MyNoDatasTips
import com.dorvolor.cas.utils.MyUitls

internal object CommonDeviceListItems {
    /**
     * Left, right and top padding with zero bottom keeps the heading close above the row that
     * follows; commonDevicesTitle repeats the same style so both headings match.
     */
    val currentLoginTitle: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = "当前登录",
            modifier = Modifier.padding(
                start = 12.dp,
                top = 19.dp,
                end = 12.dp,
                bottom = 0.dp
            ),
            color = colorResource(id = R.color.black),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )
    }
    /**
     * Row for this phone, built from local values rather than a fetched list. If no "loginTime" is
     * saved, it shows the time of composition. It has no server id.
     */
    val localDevice: @Composable LazyItemScope.() -> Unit = @Composable {
        // SPUtils is read on every recomposition, and TimeUtils formats the saved millis with its
        // default pattern; brand and deviceName come from MyUitls, model from DeviceUtils.
        DeviceItemUI(
            bean = DeviceBean(
                id = "",
                type = 2,
                brand = MyUitls.getBrand(),
                model = DeviceUtils.getModel(),
                lastLoginTime = TimeUtils.millis2String(
                    SPUtils.getInstance().getLong(
                        "loginTime", System.currentTimeMillis()
                    )
                ),
                customCode = MyUitls.getLocalFingerprintId(),
                deviceName = MyUitls.getModel(),
            ), bg = Color(0xFFE4EEFF)
        )
    }
    val commonDevicesTitle: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = "常用设备",
            modifier = Modifier.padding(
                start = 12.dp,
                top = 19.dp,
                end = 12.dp,
                bottom = 0.dp
            ),
            color = colorResource(id = R.color.black),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )
    }
    val noDevices: @Composable LazyItemScope.() -> Unit = @Composable {
        MyNoDatasTips()
    }
    /**
     * Adds 130dp of blank space after the last item, which lengthens the scrollable area.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(130.dp))
    }
}
