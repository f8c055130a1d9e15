/*
 * Drives a settings screen for trusted devices through one DevicesUiState flow that every method
 * updates. On creation it loads the trusted-device list, unless the configured limit is zero, and
 * then records whether the BrareLin feature is on. The BrareLin path reads the IP stored with the
 * access token and asks for devices at that IP. It polls on a timer while none come back, then
 * registers a single match and reloads the list. Passkey registration, device removal and the
 * status check mostly report failures through a snackbar and reload the list through
 * fetchTrustedDevices on success.
 */
package app.preferences.viewmodels

import analytics.browse.AnalyticsTracker
import authentication.repository.AuthenticationRepository
import app.channel3.getDeviceIconRes
import com.melvero.mca.gvpclient.model.Device
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import app.theme.graphene.GraphenePalette
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.usecase.brarelin.DevicesByIpUseCase
import app.usecase.brarelin.RegisterBrareLinDeviceUseCase
import registration.GetRegistrationStatusUseCase
import registration.GetTrustedDevicesUseCase
import registration.RegisterPasskeyUseCase
import registration.RemoveDeviceUseCase
import com.melvero.mca.go.R
import app.resources.getString
import app.result.Result
import app.viewmodel2.BaseViewModel

/**
 * maxTrustedDevicesShown is called only once, when trustedDevicesLimit is set. The other lambdas
 * are called where they are used, so a changed value takes effect on the next fetch or poll.
 */
class DevicesPreferenceViewModel(
    private val maxTrustedDevicesShown: () -> Int?,
    private val maxPoolingRetries: () -> Int,
    private val poolingTime: () -> Int,
    val brareLinEnabled: () -> Boolean,
    private val deviceTypeManagedList: () -> List<Int>,
    private val getAllTrustedDeviceUseCase: GetTrustedDevicesUseCase,
    private val confirmRegisterTrustedDeviceUseCase: RegisterPasskeyUseCase,
    private val removeTrustedDeviceUseCase: RemoveDeviceUseCase,
    private val getRegistrationStatusUseCase: GetRegistrationStatusUseCase,
    private val registerBrareLinDeviceUseCase: RegisterBrareLinDeviceUseCase,
    private val getDevicesFromIpUseCase: DevicesByIpUseCase,
    private val authenticationRepository: AuthenticationRepository
) : BaseViewModel() {

    /**
     * Counts the polls made since the last reset. It is zeroed only when onBrareLinClicked gets
     * resetRetries = true, and otherwise keeps its value for as long as the view model lives.
     */
    private var brareLinRetries = 0

    /**
     * Every method changes the screen through this single state, and the public flow below exposes
     * it read-only.
     */
    private val uiState = MutableStateFlow(DevicesUiState())
    val uiStateFlow: StateFlow<DevicesUiState> = uiState.asStateFlow()

    /**
     * Null means no limit. Zero means the list is never fetched in init or removeAllDevices,
     * though removeDevice and both registration paths still fetch it.
     */
    private val trustedDevicesLimit: Int? = maxTrustedDevicesShown()
    /**
     * Holds only the devices whose deviceTypeId is in deviceTypeManagedList, and is emptied when a
     * fetch fails.
     */
    private var trustedDevices: List<Device> = emptyList()

    init {
        launch {
            if (trustedDevicesLimit != 0) {
                fetchTrustedDevices()
            }
            // Both steps run in the same coroutine, so brareLinEnabled reaches the state only
            // after the fetch has finished or failed.
            uiState.update {
                it.copy(
                    brareLinEnabled = brareLinEnabled(),
                )
            }
        }
    }

    /**
     * Example: with a limit of 3 and five managed devices out of eight, allDevices and devices get
     * three entries each. isMaxDevicesError is true because 5 >= 3, and maxTrustedDevices is 3.
     */
    private suspend fun fetchTrustedDevices() {
        when (val result = getAllTrustedDeviceUseCase()) {
            is Result.Success -> {
                val systemTrustedDevices = result.data.devices
                // deviceTypeManagedList() is called again for each device checked.
                trustedDevices = systemTrustedDevices.filter {
                    deviceTypeManagedList().contains(it.deviceTypeId)
                }
                // Without a limit this takes the size of the unfiltered list. With eight devices
                // returned and five managed, maxTrustedDevices is 8 while isMaxDevicesError stays
                // false.
                val maxTrustedDevices = trustedDevicesLimit ?: result.data.devices.size
                uiState.update {
                    // Each entry in devices pairs the device name (empty when null) with the icon
                    // resource for its type. Both lists are cut to the limit when there is one.
                    it.copy(
                        allDevices = trustedDevicesLimit?.let { limit -> trustedDevices.take(limit) }
                            ?: trustedDevices,
                        devices = trustedDevices.take(
                            trustedDevicesLimit ?: trustedDevices.size
                        ).map { trustedDevice ->
                            (trustedDevice.friendlyName ?: "") to trustedDevice.deviceTypeId.getDeviceIconRes()
                        },
                        isMaxDevicesError = trustedDevicesLimit != null && trustedDevices.size >= trustedDevicesLimit,
                        maxTrustedDevices = maxTrustedDevices
                    )
                }
            }

            is Result.Failure -> {
                trustedDevices = emptyList()
                // Both error flags are raised, and the previous allDevices and devices stay in the
                // state because copy leaves them unchanged.
                uiState.value = uiState.value.copy(
                    getDevicesError = true,
                    isMaxDevicesError = true,
                    registerDeviceCodeError = false,
                )
            }
        }
    }

    /**
     * Each call, including every retry made from brareLin, hides the current snackbar and turns
     * polling on before the lookup. If the retries have run out and this is called again without
     * resetRetries, the count stays at its maximum, so the first empty lookup ends at once with
     * the no-TV message.
     */
    fun onBrareLinClicked(resetRetries: Boolean = false) {
        launch {
            uiState.update {
                it.copy(
                    snackbar = it.snackbar.copy(isVisible = false),
                    isPolling = true,
                )
            }
            if (resetRetries) {
                brareLinRetries = 0
            }
            when (val ip = authenticationRepository.readTokenIp()) {
                // Without a stored access token, no lookup is made and polling stops with the
                // generic error.
                null -> {
                    uiState.update {
                        it.copy(
                            isPolling = false,
                            snackbar = SnackbarContent(
                                message = getString(R.string.magic_login_unexpected_error),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                }

                else -> brareLin(ip)
            }
        }
    }

    /**
     * Example: with maxPoolingRetries 3 and poolingTime 5, there are up to four lookups spaced
     * 5000 ms apart before the no-TV snackbar. A failed lookup only clears isPolling and shows no
     * message.
     */
    private suspend fun brareLin(ip: String) {
        when (val deviceResults = getDevicesFromIpUseCase(ip)) {
            is Result.Failure -> {
                uiState.update {
                    it.copy(
                        isPolling = false
                    )
                }
            }
            is Result.Success -> {
                val devices = deviceResults.data
                if (devices.isEmpty() && brareLinRetries < maxPoolingRetries()) {
                    // No device found yet: wait and poll again until the retries run out
                    brareLinRetries++
                    delay(poolingTime() * 1000.toLong())
                    // This re-enters through the public entry without resetting, so the retry
                    // count carries over and the token's IP is read again on every poll.
                    onBrareLinClicked()
                } else if (devices.isEmpty()) {
                    // The retries are used up and there is still no device, so polling stops with
                    // the no-TV message.
                    uiState.update {
                        it.copy(
                            isPolling = false,
                            snackbar = SnackbarContent(
                                message = getString(R.string.error_magic_login_no_tv),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                } else if (devices.size > 1) {
                    // More than one device at the IP stops polling and raises moreThanOneDevice
                    // instead of picking one. dismissError clears that flag.
                    uiState.update {
                        it.copy(
                            isPolling = false,
                            moreThanOneDevice = true
                        )
                    }
                } else {
                    // Exactly one device remains at this point.
                    val currentDevice = devices.first()
                    // The analytics event is sent before registration, so it is recorded whether
                    // or not registration succeeds.
                    AnalyticsTracker.sendBrareLin(currentDevice.deviceId)
                    val brareLinDevice = with(currentDevice) {
                        // The request pairs the IP used for the lookup with the found device's
                        // code, id and type.
                        BrareLinDevice(
                            publicIp = ip,
                            code = code,
                            deviceId = deviceId,
                            deviceType = deviceType
                        )
                    }
                    when (val registerResult = registerBrareLinDeviceUseCase(brareLinDevice)) {
                        is Result.Failure -> {
                            // Each listed throwableCode selects its own message, and any other
                            // code gets the generic error. Every branch ends polling.
                            when (registerResult.error.throwableCode) {
                                210066 -> {
                                    uiState.update {
                                        it.copy(
                                            isPolling = false,
                                            snackbar = SnackbarContent(
                                                message = getString(R.string.error_magic_login_max_registered),
                                                color = GraphenePalette.error,
                                                isVisible = true
                                            )
                                        )
                                    }
                                }

                                210094 -> {
                                    uiState.update {
                                        it.copy(
                                            isPolling = false,
                                            snackbar = SnackbarContent(
                                                message = getString(R.string.error_magic_login_code_expired),
                                                color = GraphenePalette.error,
                                                isVisible = true
                                            )
                                        )
                                    }
                                }

                                else -> {
                                    uiState.update {
                                        it.copy(
                                            isPolling = false,
                                            snackbar = SnackbarContent(
                                                message = getString(R.string.magic_login_unexpected_error),
                                                color = GraphenePalette.error,
                                                isVisible = true
                                            )
                                        )
                                    }
                                }
                            }
                        }

                        is Result.Success -> {
                            // The list is reloaded before the success snackbar is set, so polling
                            // stays on until the reload returns. A failed reload still ends with
                            // the success message and isPolling false, because the update below
                            // replaces the snackbar.
                            fetchTrustedDevices()
                            uiState.update {
                                it.copy(
                                    isPolling = false,
                                    snackbar = SnackbarContent(
                                        message = getString(R.string.success_magic_login),
                                        color = GraphenePalette.grey4,
                                        isVisible = true
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the one-shot flag that the screen acts on once (a refused code reopens the code's dialog). What the
     * screen shows, such as moreThanOneDevice, stays.
     */
    fun resetUiState() {
        uiState.update { it.copy(registerDeviceCodeError = false) }
    }

    /**
     * Only these three flags are cleared. The snackbar and isMaxDevicesError keep their current
     * values.
     */
    fun dismissError() {
        uiState.value = uiState.value.copy(
            getDevicesError = false,
            registerDeviceCodeError = false,
            moreThanOneDevice = false
        )
    }

    /**
     * Nothing happens, not even a state change, when either argument is null. The public key is
     * passed on as the challenge.
     */
    fun registerTrustedDevice(publicKey: String?, deviceFriendlyName: String?) {
        if (publicKey != null && deviceFriendlyName != null) {
            launch {
                registerDevice(publicKey, deviceFriendlyName)
            }
        }
    }

    private suspend fun registerDevice(challenge: String, friendlyName: String) {
        // The analytics event is sent before the call, whatever its result.
        AnalyticsTracker.sendConfirmTrustedDeviceChallenge()
        val registerDeviceCall =
            confirmRegisterTrustedDeviceUseCase(challenge, friendlyName)
        when (registerDeviceCall) {
            is Result.Failure -> {
                when (registerDeviceCall.error.throwableCode) {
                    // These codes set registerDeviceCodeError and show no snackbar. resetUiState
                    // or dismissError clears the flag later.
                    11, 15 -> uiState.value = uiState.value.copy(
                        getDevicesError = false,
                        registerDeviceCodeError = true,
                    )

                    400 -> uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.error_magic_login_code_expired),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }

                    else -> uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.magic_login_unexpected_error),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                }
            }

            is Result.Success -> {
                // A successful call that returns false is shown as the generic error, and the list
                // is not reloaded.
                if (registerDeviceCall.data.not()) {
                    uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.magic_login_unexpected_error),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                } else {
                    // Here the snackbar is set before the reload, the reverse of the BrareLin
                    // success path. A failed reload therefore keeps the success snackbar while
                    // also raising getDevicesError.
                    uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.success_magic_login),
                                color = GraphenePalette.grey4,
                                isVisible = true
                            )
                        )
                    }
                    fetchTrustedDevices()
                }
            }
        }
    }

    /**
     * Makes no removal request itself. It reads the registration status and shows the reset error
     * snackbar when the call fails or returns false. Otherwise it reloads the list, unless the
     * limit is zero.
     */
    fun removeAllDevices() {
        launch {
            when (val registerDeviceCall = getRegistrationStatusUseCase.getRegistrationStatus()) {
                is Result.Failure -> {
                    uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.trusted_devices_reset_all_device_error),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                }

                is Result.Success -> {
                    if (registerDeviceCall.data.not()) {
                        uiState.update {
                            it.copy(
                                snackbar = SnackbarContent(
                                    message = getString(R.string.trusted_devices_reset_all_device_error),
                                    color = GraphenePalette.error,
                                    isVisible = true
                                )
                            )
                        }
                    } else {
                        if (trustedDevicesLimit != 0) {
                            fetchTrustedDevices()
                        }
                    }
                }
            }
        }
    }

    /**
     * The type id is sent as text, and a missing deviceId is sent as an empty string. A false
     * result is handled like a failure, and only a true result reloads the list.
     */
    fun removeDevice(device: Device) {
        launch {
            when (
                val registerDeviceCall = removeTrustedDeviceUseCase(
                    deviceTypeId = device.deviceTypeId.toString(),
                    deviceId = device.deviceId ?: ""
                )
            ) {
                is Result.Failure -> {
                    uiState.update {
                        it.copy(
                            snackbar = SnackbarContent(
                                message = getString(R.string.trusted_devices_remove_device_error),
                                color = GraphenePalette.error,
                                isVisible = true
                            )
                        )
                    }
                }

                is Result.Success -> {
                    if (registerDeviceCall.data.not()) {
                        uiState.update {
                            it.copy(
                                snackbar = SnackbarContent(
                                    message = getString(R.string.trusted_devices_remove_device_error),
                                    color = GraphenePalette.error,
                                    isVisible = true
                                )
                            )
                        }
                    } else {
                        fetchTrustedDevices()
                    }
                }
            }
        }
    }
}
