/*
 * State for the device management screen, where each devices pair is passed unchanged to
 * DeviceList and onUiEvent receives the clicks the screen reports.
 */
package app.devices

import ui.button.ButtonRowType

data class ManageDevice(
    val maxTrustedDevices: Int = 0,
    val brareLin: ButtonRowType.Button,
    val closeSessionButton: ButtonRowType.Button,
    val onUiEvent: (DeviceUiEvent) -> Unit = {},
    val isBrareLinEnabled: Boolean = false,
    val isTablet: Boolean = false,
    val devices: List<Pair<String, Int>> = emptyList(),
    val isPolling: Boolean = false,
    val moreDevices: Boolean = false,
    val isChallengeError: Boolean = false,
    var challengeValue: String = "",
)
