package com.dorvolor.cas.ui.screen.device

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.viewmodel.DeviceViewModel

@Composable
fun LazyItemScope.DeviceItemContent(index : Int, items: List<DeviceBean>, context : Context, viewModel: DeviceViewModel){
    val bean = items[index]
    // Nothing is deleted until the user confirms. Cancelling only dismisses the dialog.
    DeviceItemUI(bean = bean, actionText = "解绑", onActionClickListener = {
        AlertDialog.Builder(context).setTitle("提示")
            .setMessage("该操作会解绑设备，是否继续？")
            .setNegativeButton("取消",object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, code: Int ) {
                    di?.dismiss()

                }
            })
            .setPositiveButton("确认",object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, code: Int ) {
                    di?.dismiss()
                    // A null id is sent as an empty string. The success action brings the id back,
                    // and the row with that id is removed from the list.
                    viewModel.deleteDevice(bean.id?:"",index)
                }
            }).create().show()



    })
}
