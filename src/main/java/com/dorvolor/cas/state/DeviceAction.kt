package com.dorvolor.cas.state

// 设备相关
sealed class DeviceAction {
    object CreateDeviceSuccess : DeviceAction()
    /**
     * The position is the one the row had when unbinding was confirmed; the id names the device
     * wherever it stands now.
     */
    data class UnBingdingSuccess(val index: Int, val id: String) : DeviceAction()
    object NeedGetDevicesID : DeviceAction()
}
