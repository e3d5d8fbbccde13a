/*
 * Opens a system through handleToPage, then adds it to the shared common list if the list has
 * under 8 entries and its systemId is not yet there.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlin.jvm.internal.Ref

// 打开系统，未满8个时同时加入常用系统
class AddCommonAndOpen(private val loginViewModel: LoginViewModel,
                       private val commonList:Ref.ObjectRef<SnapshotStateList<AuthSystem>>,
                       private val isEdit: MutableState<Boolean>
) : Function1<AuthSystem?, Unit> {
    override fun invoke(system: AuthSystem?) {
        // Opening comes first, so a full list or a duplicate still opens the system.
        system?.let {
            handleToPage(it, loginViewModel)
        }
        // With 8 or more entries nothing is added and, unlike AddCommon, no limit toast is shown.
        // Below this size, system must be non-null.
        if(commonList.element.size < 8){
            system!!
            val exit = commonList.element.find { it.systemId == system.systemId }
            if (exit != null) {
                if (getIsEdit(isEdit)) ToastUtils.showShort("已添加到常用系统列表")
                return
            }
            commonList.element.add(system)
        }
    }
}
