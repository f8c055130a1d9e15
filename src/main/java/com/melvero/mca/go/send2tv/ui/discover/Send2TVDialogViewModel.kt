/*
 * Merges four streams (discovered devices, pairing state, player play state and player content)
 * into two StateFlows the dialog reads: the list of display devices and one pairing status. Each
 * collector stores its latest value in a field and then calls checkPlayingStatus, which derives
 * the status from the stored pairing state, play state and content. Device clicks and disconnects
 * run pairing and unpairing in the external scope rather than the view model scope. devicesMap is
 * looked up by display device id to find the Send2TVDevice to pair.
 */
package com.melvero.mca.go.send2tv.ui.discover

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.toSend2TVDisplayDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.log.Send2TVLog.logd
import com.melvero.mca.go.send2tv.models.PairingStatus
import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.toAnalyticsSend2TVDeviceList
import com.melvero.mca.go.send2tv.ui.common.BaseScopedViewModel
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.utils.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVAnalytics
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class Send2TVDialogViewModel(
    private val analytics : Send2TVAnalytics,
    private val send2TVConfigurator : Send2TVConfigurator,
    override val send2TVDiscovering : Send2TVDiscovering,
    override val send2TVPairing: Send2TVPairing,
    private val playerState: Send2TVPlayerState,
    private val send2TVPair : Send2TVPair,
    ioDispatcher: CoroutineDispatcher,
    externalScope: CoroutineScope
) : BaseScopedViewModel(externalScope, ioDispatcher), DiscoveringObserver, PairingObserver {

    override var devicesMap: Map<String, Send2TVDevice> = mapOf()

    /**
     * Stays null until the first pairing emission; checkIfPaired treats null the same as any
     * non-Paired, non-Pairing state and reports Waiting.
     */
    private var pairingState: PairingState<Send2TVDevice>? = null
    private  var deviceList : List<Send2TVDevice> = listOf()
    var content :  Option<Send2TVPlayerContent> = Option.empty()
    var playState : Option<PlayState> = Option.empty()
    /**
     * Guards sendBrowserEvent so the discovery list reaches analytics at most once per view model.
     */
    private var isFirstList = true

    private val _discoveredDevices : MutableStateFlow<List<Send2TVDisplayDevice>> = MutableStateFlow(listOf())
    val discoveredDevices: StateFlow<List<Send2TVDisplayDevice>> = _discoveredDevices.asStateFlow()

    private val _pairingStatus : MutableStateFlow<PairingStatus?> = MutableStateFlow(null)
    val pairingStatus : StateFlow<PairingStatus?> = _pairingStatus.asStateFlow()

    /**
     * Serializes checkPlayingStatus calls from the four collectors, so each full pass from reading
     * the fields to writing the status finishes before another pass starts.
     */
    private val checkMutex = Mutex()

    init {
        logd("Send2TVDialogViewModel init()", TAG)
        observeDiscovering()
        observePlayerState()
        observePairingState()
        observePlayerContent()
    }

    /**
     * Only a Paired state passes on to ifPaired. Pairing publishes the device being paired, and
     * anything else, null included, publishes Waiting.
     */
    private fun checkIfPaired(ifPaired: (device: Send2TVDevice) -> Unit) {
        when (val pairing = pairingState) {
            is Paired -> {
                ifPaired(pairing.device)
            }
            is Pairing -> {
                _pairingStatus.value = PairingStatus.Pairing(pairing.device.toSend2TVDisplayDevice())
            }
            else -> {
                _pairingStatus.value = PairingStatus.Waiting
            }
        }
    }

    /**
     * isPlaying runs only for PLAYING; any other play state, or an None value, reports NotPlaying
     * for the device.
     */
    private fun checkIfPlaying(device: Send2TVDevice, isPlaying: () -> Unit) {
        when (val currentPlayState = playState) {
            is None -> {
                _pairingStatus.value = device.getNoPlaying()
            }
            is Some -> {
                when (currentPlayState.t) {
                    PlayState.PLAYING -> {
                        isPlaying()
                    }
                    else -> {
                        _pairingStatus.value = device.getNoPlaying()
                    }
                }
            }
        }
    }

    /**
     * Example traces: Paired with Some(PLAYING) and content whose title is None gives
     * Playing(device, ""). Paired with Some(PLAYING) and content None gives NotPlayingUpdate.
     * Paired with a play state other than PLAYING, or None, gives NotPlaying(device). Pairing
     * never reaches the play checks.
     */
    private suspend fun checkPlayingStatus() {
        checkMutex.withLock {
            checkIfPaired { device ->
                checkIfPlaying(device) {
                    when (val content = content) {
                        is None -> {
                            _pairingStatus.value = PairingStatus.NotPlayingUpdate
                        }
                        is Some -> {
                            // A title that is None becomes an empty string rather than skipping the
                            // Playing status.
                            val title = when (val contentTitle = content.t.title) {
                                is None -> ""
                                is Some -> contentTitle.t
                            }
                            _pairingStatus.value = PairingStatus.Playing(device.toSend2TVDisplayDevice(), title)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both non-playing branches of checkIfPlaying.
     */
    private fun Send2TVDevice.getNoPlaying(): PairingStatus = PairingStatus.NotPlaying(this.toSend2TVDisplayDevice())

    private fun observePlayerContent() {
        launchViewModelScope {
            playerState.playerContent.collect {
                // The new content is stored before the re-check so the pass reads it.
                content = it
                checkPlayingStatus()
            }
        }
    }

    private fun observePlayerState() {
        launchViewModelScope {
            playerState.playerState.collect {
                // The new play state is stored before the re-check, as in observePlayerContent.
                playState = it
                checkPlayingStatus()
            }
        }
    }

    /**
     * Reports the discovered device list to analytics only the first time.
     */
    private fun sendBrowserEvent(){
        // The list sent is whatever deviceList holds at the first NotPaired emission. If discovery
        // has not delivered yet, that is the initial empty list.
        if (isFirstList) {
            analytics.onSend2TVDiscoverList(deviceList.toAnalyticsSend2TVDeviceList())
            isFirstList = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Runs after the base class cleanup.
        scope.close()
        logd("Send2TVDialogViewModel onCleared() -> stop discovering", TAG)
    }

    fun onDeviceClicked(device: Send2TVDisplayDevice, onPair : () ->Unit) {
        logd("onDeviceClicked $device with devices map $devicesMap", TAG)
        launchExternalScope {
            // An id missing from devicesMap skips pairing silently, but onPair is still called
            // below.
            devicesMap[device.id]?.let { send2TVDevice ->
                logd("onDeviceClicked send2TVDevice =>  $send2TVDevice", TAG)
                // Pairing runs before the Main-thread callback in the same coroutine, so onPair
                // fires only after this call returns.
                send2TVPair.pair(send2TVDevice)
            }
            withContext(Dispatchers.Main) {
                logd("onDeviceClicked onPair", TAG)
                onPair()
            }
        }
    }

    /**
     * onUnpair is called right after the coroutine is launched, without waiting for unPair to
     * complete.
     */
    fun onDisconnect(onUnpair: () -> Unit) {
        logd("onDisconnect() $devicesMap", TAG)
        launchExternalScope {
            logd("onDisconnect 2 ${send2TVPair.currentPairedDevice}" ,TAG)
            send2TVPair.unPair()
        }
        onUnpair()
    }

    private fun observeDiscovering() {
        launchViewModelScope {
            observeDiscovering(send2TVConfigurator) { list ->
                _discoveredDevices.value = list.map {
                    it.toSend2TVDisplayDevice()
                }
                logd("$TAG:${this@Send2TVDialogViewModel}: discoveredDevices ${_discoveredDevices.value.map { it.name }}")
                // The status is re-evaluated on each discovery emission even though the check
                // reads only pairing, play state and content.
                checkPlayingStatus()
                // deviceList is assigned after the status check. It is only read by
                // sendBrowserEvent.
                deviceList = list
            }
        }
    }

    private fun observePairingState() {
        launchViewModelScope {
            observePairingState {
                pairingState = it
                // Each NotPaired emission attempts the analytics report, and isFirstList limits it
                // to the first one.
                if (pairingState is NotPaired) {
                    sendBrowserEvent()
                }
                // Every pairing change re-derives the status, so a move to Paired immediately
                // shows Playing or NotPlaying from the stored player values.
                checkPlayingStatus()
            }
        }
    }

    companion object {
        private const val TAG = "Send2TVDialogViewModel"
    }
}
