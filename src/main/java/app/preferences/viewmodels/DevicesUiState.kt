/*
 * Holds the immutable state of a device-management screen: a snackbar, a trusted-device limit,
 * error and polling flags, and two device lists.
 */
package app.preferences.viewmodels

import com.melvero.mca.gvpclient.model.Device

data class DevicesUiState(
        val snackbar: SnackbarContent = SnackbarContent(),
        val maxTrustedDevices: Int = 0,
        val allDevices: List<Device>? = null,
        val getDevicesError: Boolean = false,
        val registerDeviceCodeError: Boolean = false,
        val devices: List<Pair<String, Int>> = emptyList(),
        val isMaxDevicesError: Boolean = false,
        val isPolling: Boolean = false,
        val moreThanOneDevice: Boolean = false,
        val brareLinEnabled: Boolean = false,
)
