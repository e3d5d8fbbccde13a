/*
 * Turns the list held in the reference into a LazyListScope block that draws each OTP entry as a
 * draggable, reorderable card. The same key, the item id or its index when the id is null, goes to
 * both itemsIndexed and ReorderableItem so the reorder state can match rows. A drag raises the
 * shadow and greys the card. Tapping the row uses the handler from OtpCodeRequest, and the edit
 * label uses the one from OpenOtpEditAction.
 */
package com.dorvolor.cas.ui.screen.otp

import android.content.Context
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.OtpItemBean
import com.dorvolor.cas.ui.component.MyBox
import com.dorvolor.cas.ui.component.MyRow
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.viewmodel.OtpViewModel
import kotlin.jvm.internal.Ref
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

/**
 * OTP列表
 */
fun otpListContent(
    list: Ref.ObjectRef<SnapshotStateList<OtpItemBean>>,
    state: ReorderableLazyListState,
    viewModel: OtpViewModel,
    context: Context
): LazyListScope.() -> Unit = {
    itemsIndexed(
        list.element,
        key = { index, item -> item.id ?: index }
    ) { index, bean ->
        ReorderableItem(state, key = bean.id ?: index) { isDragging ->
            val elevation = animateDpAsState(if (isDragging) 32.dp else 0.dp)
            // Elevation animates between 0dp and 32dp as dragging starts and ends. Shadow,
            // background and border share one 15dp shape so their corners line up, and the padding
            // comes last so the content sits inside the border.
            val containModel = Modifier
                .fillMaxWidth()       // 框的宽度是当前列表item的宽度
                .shadow(
                    elevation = elevation.value,
                    shape = RoundedCornerShape(15.dp)
                )
                .background(
                    if (isDragging) Color(0xFFE1E1E1) else WHITE,      // 当拖动时,item背景的颜色
                    RoundedCornerShape(15.dp)
                )
                .border(
                    1.dp,
                    if (isDragging) Color(0xFFDDDDDD) else WHITE,      // 当拖动时,item边框的颜色
                    RoundedCornerShape(15.dp)
                )
                .padding(10.dp)
            // The edit label sits in a full-width container aligned TopEnd, so it lands at the
            // card's top right.
            MyBox {
                // item容器里面为column列
                Column(
                    containModel,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // OtpCodeRequest is called during composition, and its result becomes the
                    // click handler. It captures the index as of that composition; after a
                    // reorder, recomposition passes the new index.
                    MyRow(
                        Modifier.clickable(onClick = OtpCodeRequest(viewModel, index, bean))
                    ) {
                        // OtpItemContent returns content that is invoked right away. It gets the
                        // whole list reference along with the bean and index.
                        OtpItemContent(bean, list, index)()
                    }
                }
                // 编辑按钮(字体为蓝色)
                MyBox(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(), contentAlignment = Alignment.TopEnd) {
                    // clickable comes before padding, so the padded area also takes taps.
                    Text(
                        text = "编辑",
                        modifier = Modifier
                            .clickable(onClick = OpenOtpEditAction(context, bean))
                            .padding(top = 4.dp, end = 10.dp),
                        fontSize = 14.sp,
                        color = colorResource(R.color.blue),
                    )
                }
            }
        }
        // The spacer is outside ReorderableItem, so the gap after every card, the last one
        // included, doesn't move with the dragged card.
        Spacer(Modifier.height(10.dp))
    }
}
