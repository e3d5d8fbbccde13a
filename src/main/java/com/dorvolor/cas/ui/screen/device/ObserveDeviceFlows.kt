/*
 * Starts two coroutines in the caller's scope, one per flow, since each collect suspends and would
 * otherwise hold back the other. The first rebuilds the given snapshot list from each loaded
 * device list; the second handles actions: leaving after a device is created, asking for a
 * fingerprint id, and dropping unbound rows.
 */
package com.dorvolor.cas.ui.screen.device

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.state.DeviceAction
import com.dorvolor.cas.state.MainState
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.DeviceViewModel
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.observeDeviceFlows(viewModel : DeviceViewModel,list : SnapshotStateList<DeviceBean>,fromType : String?,context : Context,loginViewModel:LoginViewModel){
    launch {
        viewModel.uiState.collect{
            when(it){
                is MainState.LoadListSuccess->{
                    // Cleared first so each load replaces rather than appends; null data leaves
                    // the list empty.
                    list.clear()
                    (it.data as List<DeviceBean>?)?.let{
                        it.forEach {
                            // The current device itself is not listed
                            if (it.customCode != MyUitls.getLocalFingerprintId()){
                                list.add(it)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }




    launch {
        viewModel.uiAction.collect{
            when(it){
                is DeviceAction.CreateDeviceSuccess->{
                    // When fromType is "fromMe", the activity behind context is finished; the cast
                    // assumes context is a ComponentActivity and throws otherwise.
                    if (fromType == "fromMe"){
                        (context as ComponentActivity).finish()
                    }else{
                        // Any other fromType, null included, goes to the main activity.
                        BaseUtils.goToMainActivity()
                    }
                }

                is DeviceAction.NeedGetDevicesID->{
                    loginViewModel.getFingerprintId()
                }
                is DeviceAction.UnBingdingSuccess->{
                    // The row is found by the device's id: the position passed to deleteDevice
                    // when unbinding was confirmed is stale after another unbind or a reload.
                    list.removeAll { device -> device.id == it.id }
                }

            }
        }
    }




}
