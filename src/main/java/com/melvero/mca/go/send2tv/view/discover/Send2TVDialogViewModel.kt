/*
 * Turns the discovery, pairing, player-state and player-content callbacks into two LiveData
 * streams for the Send2TV dialog: the list of devices to display and one status value. The
 * observers are registered in init. Every pairing, play-state or content callback recomputes the
 * status through checkPlayingStatus, which checks the pairing state first, then the play state,
 * then the content. A device click looks up the real device by display id and pairs with it. The
 * first discovered list goes to analytics once a NotPaired state arrives, and the injected
 * disposables are disposed in onCleared.
 */
package com.melvero.mca.go.send2tv.view.discover

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.content.Context

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.melvero.mca.go.analytics.events.Analytics
import com.melvero.mca.go.send2tv.analytics.toAnalyticsSend2TVDeviceList
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.send2tv.listeners.Send2TVPair
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.PlayObserver
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.view.toSend2TVDisplayDevice

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import com.melvero.mca.go.send2tv.api.pair.NotPaired

/**
 * <h1>Send2TVDialogViewModel</h1>
 *
 * Class used as ViewModel to store Send2TV data needed to show the icon dialog
 */
class Send2TVDialogViewModel : ViewModel(), KoinComponent, CoroutineScope by CoroutineScope(Dispatchers.Main),
    DiscoveringObserver, PairingObserver, PlayObserver {

    override val disposables: CompositeDisposable by inject()

    override val send2TVDiscovering: Send2TVDiscovering by inject()
    override val send2TVPairing: Send2TVPairing by inject()
    override val send2TVPlay: Send2TVPlay by inject()

    private val send2TVPair: Send2TVPair by inject()
    override var content: Option<Send2TVPlayerContent> = None
    override var playState: Option<PlayState> = None

    /**
     * inject() and get() resolve from the global Koin context, so Koin must be started before this
     * ViewModel is created.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Stays None until the first pairing callback; checkIfPaired treats None like any unknown
     * state and posts Waiting.
     */
    private var pairingState: Option<PairingState<Send2TVDevice>> = None
    /**
     * checkPlayingStatus holds this lock so that two callbacks cannot interleave their reads of
     * pairingState, playState and content and post statuses out of step.
     */
    private val checkLock = Any()
    /**
     * Set to false after the first analytics send, so at most one device list is reported for each
     * ViewModel instance.
     */
    private var isFirstList = true

    companion object {
        private val TAG = Send2TVDialogViewModel::class.java.simpleName
    }

    /**
     * Assigned only by the discovery callback. sendBrowserEvent reads it and sends nothing
     * until a discovered list has arrived.
     */
    private lateinit var deviceList: List<Send2TVDevice>
    /**
     * onDeviceClicked looks devices up in this map by Send2TVDisplayDevice.id, so its keys must
     * match those display ids.
     */
    override var devicesMap: Map<String, Send2TVDevice> = mapOf()

    /**
     * Starts with an empty list so that observers get a value before discovery reports anything;
     * postValue delivers it asynchronously on the main thread.
     */
    private val mutableDiscoveredDevices: MutableLiveData<List<Send2TVDisplayDevice>> = MutableLiveData<List<Send2TVDisplayDevice>>().apply { postValue(emptyList()) }

    private val mutablePairingStatus = MutableLiveData<PairingStatus>()

    init {
        observeDiscovering { deviceList ->
            mutableDiscoveredDevices.postValue(deviceList.map { it.toSend2TVDisplayDevice() })
            // Kept after the display list is posted so that sendBrowserEvent can report the raw
            // devices.
            this@Send2TVDialogViewModel.deviceList = deviceList
        }

        observePlayerState {
            checkPlayingStatus()
        }

        observePairingState { state ->
            pairingState = state.toOption()

            // Analytics fire only on a NotPaired state. If no list has been discovered yet,
            // nothing is sent, and a later NotPaired state tries again.
            if (state is NotPaired)  sendBrowserEvent()

            checkPlayingStatus()
        }

        observePlayerContent {
            checkPlayingStatus()
        }
    }

    val discoveredDevices: LiveData<List<Send2TVDisplayDevice>>
        get() = mutableDiscoveredDevices

    val stateDevices: LiveData<PairingStatus>
        get() = mutablePairingStatus

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Pair with the Send2TVDevice matching displayDevice
     *
     * @param displayDevice Send2TVDisplayDevice to obtain Send2TVDevice from
     * @see Send2TVDisplayDevice
     * @see Send2TVDevice
     *
     */
    fun onDeviceClicked(displayDevice: Send2TVDisplayDevice) {
        val message = "[onDeviceClicked]: $devicesMap"
        // An id missing from devicesMap gives null, and the click is then ignored without pairing.
        val selectedDevice: Send2TVDevice? = devicesMap[displayDevice.id]
        selectedDevice?.let {
            send2TVPair.pair(this, it)
        }
    }

    /**
     * Unpair from device
     *
     */
    fun onDisconnect() {
        send2TVPair.unPair(this)
    }

    /**
     * Check state to show on Send2TV button pop-up
     *
     * @see PairingStatus
     *
     */
    private fun checkPlayingStatus() = synchronized(checkLock) {
        // Example outcomes: Paired, PLAYING and content with no title posts Playing(device, "");
        // Paired but paused posts NotPlaying(device); Paired, PLAYING and no content posts
        // NotPlayingUpdate; Pairing posts PairingView; anything else posts Waiting.
        checkIfPaired { device ->
            checkIfPlaying(device) {
                when (val receivedContent: Option<Send2TVPlayerContent> = content) {
                    is None -> mutablePairingStatus.postValue(NotPlayingUpdate)
                    is Some -> {
                        val pairedDevice: Send2TVDisplayDevice = device.toSend2TVDisplayDevice()
                        mutablePairingStatus.postValue(
                            Playing(
                                pairedDevice, when (val title = receivedContent.t.title) {
                                    is None -> ""
                                    is Some -> title.t
                                }
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Check if we are paired to a device
     *
     */
    private fun checkIfPaired(ifPaired: (Send2TVDevice) -> Unit) {
        // orNull turns None into null, which falls to the else branch along with NotPaired and any
        // other state.
        when (val device = pairingState.orNull()) {
            is Paired -> {
                ifPaired(device.device)
            }
            is Pairing -> {
                val pairingStatus = PairingView(device.device.toSend2TVDisplayDevice())
                mutablePairingStatus.postValue(pairingStatus)
            }
            else -> {
                mutablePairingStatus.postValue(Waiting)
            }
        }
    }

    /**
     * Check if Send2TV is playing
     *
     */
    private fun checkIfPlaying(device: Send2TVDevice, isPlaying: () -> Unit) {
        // playState is a mutable property, so Kotlin cannot smart-cast it inside the when; the
        // explicit cast below reads the Some value.
        when (playState) {
            is None -> mutablePairingStatus.postValue(getNoPlaying(device))
            is Some -> {
                when ((playState as Some<PlayState>).t) {
                    // Only PLAYING reaches the content check; every other PlayState is reported as
                    // NotPlaying for the paired device.
                    PlayState.PLAYING -> {
                        isPlaying()
                    }
                    else -> mutablePairingStatus.postValue(getNoPlaying(device))
                }
            }
        }
    }

    /**
     * Send discovered devices list to analytics, only for the first list
     */
    private fun sendBrowserEvent() {
        // The isInitialized check avoids reading the lateinit list before the first discovery
        // callback, which would throw.
        if (isFirstList && this::deviceList.isInitialized) {
            // The Context is resolved from Koin at call time rather than held by the ViewModel.
            Analytics.sendSend2TVDeviceList(get<Context>(), deviceList.toAnalyticsSend2TVDeviceList())
            isFirstList = false
        }
    }

    /**
     * Used for both a missing play state and a non-PLAYING play state.
     */
    private fun getNoPlaying(device: Send2TVDevice): PairingStatus = NotPlaying(device.toSend2TVDisplayDevice())
}
