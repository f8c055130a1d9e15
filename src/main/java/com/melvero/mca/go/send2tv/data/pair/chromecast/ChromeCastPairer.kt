/*
 * Turns Cast session events into a pairing state flow and drives route selection to pair or unpair
 * a Chromecast. The init block collects ChromeCastSession.sessionState on mainScope, and each
 * emission goes through setPairedState. That updates currentPairingDevice and the exposed
 * StateFlow, and adds or removes the Cast listeners. pair looks up the discovered RouteInfo for a
 * device and selects a matching MediaRouter route on mainDispatcher, while unpair unselects the
 * route and ends the current session. Neither method writes _pairingState; both wrap non-fatal
 * throwables in Try.Failure and rethrow fatal ones.
 */
package com.melvero.mca.go.send2tv.data.pair.chromecast

import androidx.mediarouter.media.MediaRouter
import arrow.core.NonFatal
import arrow.core.Option
import arrow.core.Try
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastStateListener
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.utils.toSend2TVDevice
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.getCastContent
import com.melvero.mca.go.send2tv.utils.getCastSession
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastProgressListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastVolumeListener
import com.melvero.mca.go.send2tv.utils.getSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

private const val TAG = "ChromeCastPairer"

internal class ChromeCastPairer(
    private val errorPoster: ErrorPoster,
    private val eventDispatcher: Send2TVEventDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val mainScope: CoroutineScope
) : Pairer<CastDevice>, KoinComponent {

    /**
     * Get the CC Discoverer.
     */
    private val chromeCastDiscoverer: Discoverer<MediaRouter.RouteInfo> by inject(
            ChromecastModule.NAMED_DISCOVERER_CC
    )

    /**
     * Get the Send2TVCastProgressListener.
     */
    private val castProgressListener: Send2TVCastProgressListener by inject()

    /**
     * Get the Send2TVCastVolumeListener.
     */
    private val castVolumeListener: Send2TVCastVolumeListener by inject()

    /**
     * CC State listener.
     */
    private val castStateListener = CastStateListener { state ->
        Send2TVLog.d(TAG, "castStateListener: $state")
        // The raw Cast state from the framework is passed on unchanged; nothing here maps it to a
        // PairingState.
        eventDispatcher.onSend2TVStateChanged(state)
    }

    /**
     * Get the Send2TVCastRemoteMediaClientListener.
     */
    private val castMediaListener: Send2TVCastRemoteMediaClientListener by inject()

    /**
     * Get the  pairingState listener.
     */
    private val _pairingState: MutableStateFlow<PairingState<Pair<Send2TVDevice, CastDevice>>> by inject(
        ChromecastModule.NAMED_MUTABLE_PAIRING_STATE_CHROMECAST
    )

    /**
     * Defines how the device state is represented.
     */
    override val pairingState: StateFlow<PairingState<Pair<Send2TVDevice, CastDevice>>> =
        _pairingState.asStateFlow()

    /**
     * Get the CC Media Router.
     */
    private val mediaRouter: MediaRouter by inject(
        ChromecastModule.NAMED_MEDIA_ROUTER
    )

    /**
     * Current pairing device.
     */
    private var currentPairingDevice: Option<Send2TVDevice> = Option.empty()

    /**
     * Map a Send2TVDevice to a CC RouteInfo
     * @param device The Send2TVDevice
     * @return Return the RouteInfo of the given Send2TVDevice.
     */
    private fun getRouteInfo(
        device: Send2TVDevice
    ): MediaRouter.RouteInfo = chromeCastDiscoverer.mapDevices.getValue(device)

    /**
     * Update to the non paired state.
     */
    private suspend fun onNotPairedDevice() {
        Send2TVLog.d(TAG, "onNotPairedDevice")
        // The stored device is cleared before NotPaired is published, so observers never see
        // NotPaired while a device is still held.
        currentPairingDevice = Option.empty()

        //Reset listeners
        castMediaListener.reset()
        // The state is published before the listeners are removed, so collectors learn about the
        // disconnect even if the listener lookups below find nothing.
        _pairingState.value = NotPaired()
        //Unregister listeners
        unregisterListeners()
    }

    /**
     * Update to the paired state.
     */
    private suspend fun onPairedDevice(
        castDevice: CastDevice
    ) {
        //Update data
        currentPairingDevice = Option.just(castDevice.toSend2TVDevice())

        // registerListeners removes the same listeners first, so repeated Paired emissions for one
        // session do not stack duplicate callbacks.
        registerListeners()

        // currentPairingDevice was set to a value just above, so the empty branch cannot run here
        // and the fold only unwraps the device.
        currentPairingDevice.fold(
            {},
            { device ->
                Send2TVLog.d(TAG, "onPairedDevice: device paired ${Paired(device to castDevice)}")
                _pairingState.value = Paired(device to castDevice)
            }
        )
    }

    /**
     * Update to the pairing state.
     */
    private suspend fun onPairingDevice(
        castDevice: CastDevice
    ) {
        //Update data
        currentPairingDevice = Option.just(castDevice.toSend2TVDevice())

        // Unlike the Paired path, no listeners are registered here; they are added only once a
        // Paired state arrives.
        currentPairingDevice.fold(
            {},
            { device ->
                _pairingState.value = Pairing(device to castDevice)
            }
        )
    }

    /**
     * Unregister the cc listeners.
     */
    private suspend fun unregisterListeners() {
        Send2TVLog.d(TAG, "unregisterListeners")

        // Each lookup may return null, and the removal is then skipped without error.
        getCastContent()?.removeCastStateListener(castStateListener)
        getCastSession()?.removeCastListener(castVolumeListener)

        getRemoteMediaClient()?.apply {
            unregisterCallback(castMediaListener)
            removeProgressListener(castProgressListener)
        }
    }

    /**
     * Register the cc listeners.
     */
    private suspend fun registerListeners() {
        //Unregister listeners first to avoid duplicated listener list
        unregisterListeners()

        Send2TVLog.d(TAG, "registerListeners")
        getCastContent()?.addCastStateListener(castStateListener)
        getCastSession()?.addCastListener(castVolumeListener)

        getRemoteMediaClient()?.apply {
            registerCallback(castMediaListener)
            // Progress updates are requested every 1000 ms for as long as the remote media client
            // keeps this listener.
            addProgressListener(castProgressListener, 1000L)
            Send2TVLog.d(TAG, "CC MediaListener ${mediaStatus.toString()}")
        }
    }

    /**
     * Set paired state.
     * @param sessionState Session state.
     */
    private suspend fun setPairedState(sessionState: PairingState<out CastDevice>) {
        Send2TVLog.d(TAG, "setPairedState Channel received: $sessionState")
        // Each case delegates to one handler; any other PairingState subtype is only logged and
        // leaves state and listeners unchanged.
        when (sessionState) {
            is Pairing -> {
                onPairingDevice(sessionState.device)
            }
            is Paired -> {
                onPairedDevice(sessionState.device)
            }
            is NotPaired -> {
                onNotPairedDevice()
            }
            else -> {
                Send2TVLog.d(TAG, "setPairedState unknown state $sessionState")
            }
        }
    }

    /**
     * Listens to the cast session state and updates the pairing state.
     */
    init {
        // Collection runs for the lifetime of mainScope. An exception ends the loop and is posted
        // to errorPoster, after which later session states are not processed.
        mainScope.launch {
            try {
                get<ChromeCastSession>().sessionState.collect {
                    setPairedState(it)
                }
            } catch (t: Throwable) {
                errorPoster.postError(t)
            }
        }
    }

    /**
     * Forces the disconnection of the device.
     */
    override fun forceUnpaired() {
        // Runs unpair without waiting, and its Try result is discarded, so a failure here is not
        // reported to the caller.
        mainScope.launch {
            unpair()
        }
    }

    /**
     * Pair a device.
     *
     * @param device device to be paired.
     */
    override suspend fun pair(device: Send2TVDevice): Try<Unit> = try {
        Send2TVLog.d(TAG, "CC pair")
        // getValue throws NoSuchElementException when the device is not in the discoverer's map,
        // and the catch below returns that as a Failure.
        val routeInfo = getRouteInfo(device)
        Send2TVLog.d(TAG, "Pairing getting route " + routeInfo.toString())
        withContext(mainDispatcher) {
            Send2TVLog.d("ChromeCastPairer", "Pairing getting route " + mediaRouter.routes.toString())
            // The discovered RouteInfo may not equal any route MediaRouter currently lists, so the
            // code falls back to a route with the same id. For example, if the stored object is
            // absent from routes but a current route shares its id, that current route is
            // selected.
            val found = if (!mediaRouter.routes.contains(routeInfo)) {
                mediaRouter.routes.firstOrNull { it.id == routeInfo.id }
            } else {
                routeInfo
            }

            // When no matching route exists nothing is selected, a log line is written and pair
            // returns a Failure.
            if(found != null){
                mediaRouter.selectRoute(found)
                Send2TVLog.d(TAG, "Pairing connecting to route " + routeInfo.toString())
            }else{
                Send2TVLog.d(TAG, "Pairing connecting to error " )
                // The throw leaves withContext and is caught below, so the caller receives a
                // Failure with this message.
                throw NoSuchElementException("Route not found: " + routeInfo.id)
            }


        }
        // Success only means a route was selected. The pairing state changes later, when the
        // session flow emits Pairing or Paired.
        Try.Success(Unit)
    } catch (throwable: Throwable) {
        // Non-fatal throwables become a Failure value, while fatal ones are rethrown so they still
        // propagate.
        if (NonFatal(throwable)){
            Try.Failure(throwable)
        } else throw throwable
    }

    /**
     * Unpair the device.
     */
    override suspend fun unpair(): Try<Unit> = try {
        Send2TVLog.d(TAG, "CC unpair")
        // Only the local device is cleared here. _pairingState is left for the session collector
        // to update when the session reports NotPaired.
        currentPairingDevice = Option.empty()

        // MediaRouter and session calls run on mainDispatcher, as in pair.
        withContext(mainDispatcher) {
            //Disconnect session
            mediaRouter.unselect(
                    MediaRouter.UNSELECT_REASON_DISCONNECTED
            )

            getSessionManager()?.apply {
                // Passing true asks the session manager to stop casting on the receiver as well as
                // end the local session.
                endCurrentSession(true)
            }
        }

        //Reset listeners
        castMediaListener.reset()
        // Listeners are not unregistered here; that happens in onNotPairedDevice when the session
        // flow emits NotPaired.
        Try.Success(Unit)
    } catch (throwable: Throwable) {
        if (NonFatal(throwable)){
            Try.Failure(throwable)
        } else throw throwable
    }

}
