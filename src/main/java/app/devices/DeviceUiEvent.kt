/*
 * Click and selection events that the device management screen reports to its owner.
 */
package app.devices

sealed class DeviceUiEvent {
    object CloseSessionClick : DeviceUiEvent()
    data class OnDeviceClickedPosition(val position: Int) : DeviceUiEvent()
    object BrareLinClick : DeviceUiEvent()
    object RetryClick : DeviceUiEvent()
}
