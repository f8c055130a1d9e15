/*
 * Drives the visibility and pairing status of a send-to-TV button. On construction it starts
 * collectors for the network connection type, discovered devices, pairing state and errors, then
 * requests configuration and discovery. Each collector either posts into LiveData (isShown,
 * pairState) or opens a popup. A Wi-Fi connection re-runs configuration and discovery, and any
 * other connection type hides the button. Some popup actions feed back into the view model by
 * posting a reset error or by unpairing, and lastPairingDevice supplies the device name those
 * popups show.
 */
package com.melvero.mca.go.send2tv.ui.button

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import android.content.DialogInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.ConnectionStateMonitor
import app.network.ConnectionType
import arrow.core.Option
import arrow.core.getOrElse
import org.koin.core.component.get
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.error.DiscoveryFailed
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.GrapheneStateError
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.NoConectivity
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.error.ResetErrorValue
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.Send2TVButtonStatus
import com.melvero.mca.go.send2tv.models.Send2TVButtonStatus.NOT_PAIRED
import com.melvero.mca.go.send2tv.models.Send2TVButtonStatus.PAIRED
import com.melvero.mca.go.send2tv.models.Send2TVButtonStatus.PAIRING
import com.melvero.mca.go.send2tv.ui.common.BaseScopedViewModel
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.error.Send2TVError
import com.melvero.mca.go.send2tv.utils.interfaces.ConfigureUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.utils.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.utils.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing

class Send2TVButtonViewModel(
    private val errorPoster: ErrorPoster,
    internal val popups: Send2TVPopups,
    private val configureUseCase: ConfigureUseCase,
    internal val eventDispatcher: Send2TVEventDispatcher,
    private val send2TVConfigurator: Send2TVConfigurator,
    override val send2TVDiscovering: Send2TVDiscovering,
    override val send2TVError: Send2TVError,
    override val send2TVPairing: Send2TVPairing,
    private val send2TVPair: Send2TVPair,
    ioDispatcher: CoroutineDispatcher,
    externalScope: CoroutineScope
) : BaseScopedViewModel(
    externalScope,
    ioDispatcher
), PairingObserver, DiscoveringObserver, ErrorObserver {
    /**
     * Set to true on NotPaired and Pairing states but not on Paired, and never set back to false
     * here.
     */
    internal var existPreviewsState = false
    override var devicesMap: Map<String, Send2TVDevice> = mapOf()

    internal val _pairState = MutableLiveData<Send2TVButtonStatus>()
    val pairState: LiveData<Send2TVButtonStatus> = _pairState

    /**
     * Starts false, so the button stays hidden until discovery reports at least one device; the
     * error observer also stays silent until then.
     */
    internal val _isShown = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isShown: LiveData<Boolean> = _isShown

    /**
     * Empty until the first Pairing state arrives; it is not cleared on NotPaired, so it keeps the
     * most recent device that entered pairing.
     */
    internal var lastPairingDevice: Option<Send2TVDevice> = Option.empty()


    /**
     * The observers are launched before the first discovery request. If the connection flow emits
     * Wi-Fi straight away, configuration and discovery also run a second time through
     * checkConnectionType.
     */
    init {
        addConnectionObserver()
        Send2TVLog.d("[Send2TVButton] Init")
        observeDiscovering()
        observePairingState()
        observeErrorState()

        getConfigurationAndStartDiscovering()
    }

    private fun addConnectionObserver() {
        launchViewModelScope {
            // The monitor is resolved through Koin when the coroutine starts; collect keeps this
            // coroutine suspended for as long as the flow emits.
            val flow = get<ConnectionStateMonitor>().connectionTypeFlow
            flow.collect { connectionType -> checkConnectionType(connectionType) }
        }
    }

    internal fun checkConnectionType(connectionType: ConnectionType) {
        Send2TVLog.d("[Send2TVButton] connection type: $connectionType")
        // Only Wi-Fi triggers discovery. Any other type hides the button, and visibility comes
        // back only when a later discovery posts a non-empty device list.
        if (connectionType == ConnectionType.WIFI_CONNECTED_TYPE) {
            getConfigurationAndStartDiscovering()
        } else {
            _isShown.postValue(false)
        }
    }

    /**
     * Yields an empty string when no Pairing state has been seen yet, so error popups then get no
     * device name.
     */
    internal fun getDeviceName(): String = lastPairingDevice.map {
        it.name
    }.getOrElse { "" }

    private fun observeErrorState() {
        launchViewModelScope {
            observeError {
                Send2TVLog.d("[Send2TVButton] lastError: ${it?.localizedMessage} -> ${it.toString()}")
                // Reads the last applied value; a visibility change just sent with postValue may
                // not be visible here yet.
                if (isShown.value == true) {
                    // A null error matches none of the type checks and falls through to the else
                    // branch.
                    when (it) {
                        is PlayerError -> {
                            popups.showPlayerError()
                        }

                        is LauncherError, is ConfigurationError, is DiscoveryFailed, is PairingFailed, is GrapheneError -> {
                            // The listener posts ResetErrorValue, which comes back through this
                            // observer and is ignored by the empty branch below.
                            popups.showPairingError(getDeviceName(), resetErrorValue())
                        }

                        is ResetErrorValue -> {
                        }

                        is NoConectivity -> {
                            // A null pairState, before any pairing state arrives, is not equal to
                            // NOT_PAIRED, so the popup is still shown.
                            if (pairState.value != NOT_PAIRED) {
                                popups.showConnectivityError()
                            }
                        }

                        is GrapheneStateError -> {
                            // The dispatcher is told to close the player before the error popup
                            // opens.
                            eventDispatcher.onPlayerShouldBeClosed()
                            popups.showPlayerError()
                        }

                        is GrapheneDataError -> {
                            popups.showPlayerError()
                        }

                        is AccountNotLoggedOnTV -> {
                            // setUnPairedState is handed to the popup as an action, so the unpair
                            // runs only when the popup invokes it.
                            popups.showNoUserLoggedError(getDeviceName(), setUnPairedState())
                        }

                        is DifferentUserLogged -> {
                            popups.showDifferentUserLoggedError(getDeviceName(), setUnPairedState())
                        }

                        is UnpairingFailed -> {
                            popups.showLogoutError(getDeviceName())
                        }

                        else -> {
                            // Any unmatched error hands playback back to the local player before
                            // the generic popup.
                            eventDispatcher.onPlayerShouldContinueInLocal()
                            popups.showGenericError()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new listener on each call. Nothing is posted until the dialog button is clicked.
     */
    internal fun resetErrorValue(): DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ ->
        Send2TVLog.d("[Send2TVButton] resetErrorValue")
        errorPoster.postError(ResetErrorValue())
    }

    internal fun setUnPairedState(): () -> Unit = {
        Send2TVLog.d("[Send2TVButton] setUnPairedState")
        disconnect().also {
            // disconnect only launches the unpair and returns, so NOT_PAIRED is posted without
            // waiting for unPair to finish; the pairing observer may post NOT_PAIRED again
            // afterwards.
            _pairState.postValue(NOT_PAIRED)
        }
    }

    /**
     * Disconnect device at any state at any time
     */
    fun disconnect() {
        // Launched through the external scope given to the constructor, not through
        // launchViewModelScope.
        launchExternalScope {
            send2TVPair.unPair()
        }
    }

    /**
     * Gets configuration and discovers devices when the view model is created,
     * when the button is clicked and when a wifi connection is detected.
     */

    fun getConfigurationAndStartDiscovering() {
        launchViewModelScope {
            // Configuration and discovery run one after the other in the same coroutine, so
            // discover starts only after invoke has returned.
            configureUseCase.invoke()
            Send2TVLog.d("[Send2TVButton] getConfigurationAndStartDiscovering called")
            send2TVDiscovering.discover()
        }
    }

    /**
     * onClickListener for BUTTON
     * It starts discovering and shows the Send2TV dialog
     */
    fun onClick() {
        getConfigurationAndStartDiscovering()
        // The dialog opens at once and does not wait for the discovery launched just above.
        popups.showSend2TVDialog()
    }

    /**
     * Observes the discovered devices and updates the [_isShown] value depending on whether any were found
     */
    private fun observeDiscovering() {
        Send2TVLog.d("[Send2TVButton] observeDiscovering called")
        launchViewModelScope {
            observeDiscovering(send2TVConfigurator) { devices ->
                Send2TVLog.d("[Send2TVButton] listOfDevices: $devices")
                // An empty list hides the button; one or more devices shows it.
                _isShown.postValue(devices.isNotEmpty())
            }
        }
    }

    /**
     * Observes the pairing state
     */

    private fun observePairingState() {
        Send2TVLog.d("[Send2TVButton] observePairingState called")
        launchViewModelScope {
            observePairingState { pair ->
                Send2TVLog.d("[Send2TVButton] pair state: ${pair::class.java}")
                when (pair) {
                    is NotPaired -> {
                        existPreviewsState = true
                        _pairState.postValue(NOT_PAIRED)
                    }

                    is Pairing -> {
                        existPreviewsState = true
                        // Only the Pairing state records a device; Paired and NotPaired leave
                        // lastPairingDevice unchanged.
                        lastPairingDevice = Option.just(pair.device)
                        _pairState.postValue(PAIRING)
                    }

                    is Paired -> {
                        _pairState.postValue(PAIRED)
                    }
                }
            }
        }
    }
}
