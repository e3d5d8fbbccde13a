package com.dorvolor.cas.state

// 设备相关
sealed class DeviceAction {
    object CreateDeviceSuccess : DeviceAction()
    /**
     * Only a position is carried, so the receiver must apply it to the same ordering it came from.
     */
    data class UnBingdingSuccess(val index: Int) : DeviceAction()
    object NeedGetDevicesID : DeviceAction()
}
