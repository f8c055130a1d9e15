/*
 * Turns Google Cast session callbacks into a shared PairingState flow and an optional Pairer.
 * Construction registers a listener with the session manager. Starting and resuming sessions
 * publish Pairing. Started and resumed sessions attach the channel listener and launch a coroutine
 * that registers the device as trusted, then either publish Paired or send a custom config. Ending
 * and failure clear everything back to NotPaired and reset the PIN state. Each new registration or
 * clear cancels the previous registration job, so only one runs at a time.
 */
package com.melvero.mca.go.send2tv.data.pair.chromecast

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.interfaces.DeviceIdState
import com.melvero.mca.go.send2tv.utils.interfaces.RegisterTrustedDevice
import com.melvero.mca.go.send2tv.utils.gvpConfig
import com.melvero.mca.go.send2tv.utils.getSessionManager
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastChannelListener
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import arrow.core.Option
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class ChromeCastSession(
    private val errorPoster: ErrorPoster,
    private val scope: CoroutineScope
) : KoinComponent {
    /**
     * Injected by a named binding, so other components see this same flow. Only onPairing, onClear
     * and the registration job write to it.
     */
    private val _sessionState: MutableStateFlow<PairingState<CastDevice>> by inject(
        ChromecastModule.NAMED_MUTABLE_CHROMECAST_PAIRING_STATE_CAST_DEVICE
    )

    /**
     * Holds the Chromecast Pairer only after the direct Paired branch; onClear empties it.
     */
    private val _pairer: MutableStateFlow<Option<Pairer<*>>> by inject(ObservableModule.NAMED_OPTION_PAIRER)
    private val sessionCallback: SessionCallback = SessionCallback()
    internal val castChannelListener: Send2TVCastChannelListener by inject()
    private val send2TVPlay: Send2TVPlay by inject()

    val sessionState: StateFlow<PairingState<CastDevice>>
        get() = _sessionState

    /**
     * Kept apart from the published flow and read by the resume callbacks. The custom-config
     * branch sets it to Paired without changing _sessionState.
     */
    internal var lastState: PairingState<CastDevice> = NotPaired()
    /**
     * Set on suspension and cleared only in the direct Paired branch. It counts as proof that this
     * user had the session before.
     */
    internal var sessionWasSuspended = false

    /**
     * The registration coroutine that is currently running, if any.
     */
    private var registerJob: Job? = null

    /**
     * Registering here means callbacks arrive from construction on. If getSessionManager() returns
     * null, no listener is added at all.
     */
    init {
        registerSession()
    }

    inner class SessionCallback : SessionManagerListener<CastSession> {

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            Send2TVLog.d("onSessionEnded $error")

            onClear()
        }

        override fun onSessionEnding(castSession: CastSession) {
            Send2TVLog.d("onSessionEnding")
        }

        override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
            Send2TVLog.d("onSessionResumeFailed $error")

            // A failed resume clears state and posts an error only when something was believed
            // paired or pairing. Otherwise it only logs.
            if (lastState !is NotPaired) {
                onClear()
                errorPoster.postError(PairingFailed("Session resumed failed"))
            }
        }

        override fun onSessionResumed(castSession: CastSession, sessionWasSuspended: Boolean) {
            Send2TVLog.d("onSessionResumed $sessionWasSuspended")

            onResumed(castSession)
        }

        override fun onSessionResuming(castSession: CastSession, sessionId: String) {
            Send2TVLog.d("onSessionResuming: $sessionId")

            // Resuming is shown as Pairing only when a prior state exists, so a fresh app launch
            // stays NotPaired.
            if (lastState !is NotPaired) {
                onPairing(castSession)
            }
        }

        override fun onSessionStartFailed(castSession: CastSession, error: Int) {
            Send2TVLog.d("onSessionStartFailed $error")
            onClear()
            errorPoster.postError(PairingFailed("Session start failed"))
        }

        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            Send2TVLog.d("onSessionStarted: $sessionId")

            // Started and resumed sessions take the same path: attach the channel, then register
            // the device.
            onResumed(castSession)
        }

        override fun onSessionStarting(castSession: CastSession) {
            Send2TVLog.d("onSessionStarting")

            onPairing(castSession)
        }

        override fun onSessionSuspended(castSession: CastSession, reason: Int) {
            Send2TVLog.d("onSessionSuspended $reason")

            // Only a flag is set; the published state keeps its last value.
            sessionWasSuspended = true
        }
    }

    private fun onClear() {
        // Cancelling first stops an in-flight registration from writing Paired after the state is
        // cleared.
        registerJob?.cancel()
        lastState = NotPaired()
        _sessionState.value = lastState
        _pairer.value = Option.empty()
        reset()
    }

    private fun onPairing(session: CastSession) {
        // A null castDevice only logs an error and leaves the published state untouched.
        session.castDevice
            ?.let {
                _sessionState.value = Pairing(it)
            } ?: Send2TVLog.e("Chromecast has not been set which is: ${session.castDevice}", session, session.castDevice)
    }

    private fun onResumed(session: CastSession) {
        Send2TVLog.d("onResumed: ${session.castDevice}", expected = "Exist Chromecast Connected")
        // The callback is attached before registration, so receiver messages reach
        // castChannelListener while registration runs.
        session.setMessageReceivedCallbacks(
            "urn:x-cast:com.telefonica.video.cast",
            castChannelListener
        )
        registerTrustedDevice(session)
    }

    private fun registerSession() =
        Send2TVLog.d("Subscribe to session callbacks") {
            getSessionManager()?.apply {
                addSessionManagerListener(sessionCallback, CastSession::class.java)
            }
        }

    private fun registerTrustedDevice(session: CastSession) {
        // Replacing the job means a quick stop and resume cannot leave two registrations racing to
        // publish.
        registerJob?.cancel()
        registerJob = scope.launch {
            session.castDevice?.also { device ->
                val registerDeviceResult = get<RegisterTrustedDevice>().invoke(device, "306")
                // Stops here if onClear or a newer session cancelled the job while the
                // registration call was suspended.
                ensureActive()

                Send2TVLog.d("Params: $device | ${device.modelName}", expected = "State: ${registerDeviceResult::class.java.name}")

                // Error disconnects through the channel listener. Any other result type is
                // ignored.
                when (registerDeviceResult) {
                    is DeviceIdState.Error -> castChannelListener.disconnectDevice(
                        CastErrorType.ERROR_GENERIC,
                        registerDeviceResult.titleRes,
                        registerDeviceResult.message
                    )
                    is DeviceIdState.OnTrustedDevice -> {
                        // The elvis binds tighter than ||, so this is (hasMediaSession() ?: false) ||
                        // sessionWasSuspended; a null remoteMediaClient counts as false.
                        val wasPairedByThisUser =
                            session.remoteMediaClient?.hasMediaSession() ?: false || sessionWasSuspended

                        // Both conditions must hold. For example, alreadyRegisteredByUser true
                        // with no media session and no earlier suspension takes the else branch.
                        if (registerDeviceResult.alreadyRegisteredByUser && wasPairedByThisUser) {
                            sessionWasSuspended = false
                            lastState = Paired(device)
                            _sessionState.value = Paired(device)
                            // The Pairer is fetched from Koin on each successful pairing, not
                            // cached.
                            _pairer.value = Option.just(get<Pairer<*>>(ChromecastModule.NAMED_PAIRER_CC))
                        } else {
                            // The Boolean result of the send is not checked here.
                            sendCustomConfig(session, registerDeviceResult.trustedDeviceId, registerDeviceResult.profileId)
                            lastState = Paired(device)
                        }
                    }
                    else -> {}
                }
            } ?: Send2TVLog.e("Operation aborted because Chromecast not set which is: ${session.castDevice}")
        }
    }

    /**
     * Yields false without sending when there is no castDevice. Otherwise it suspends until the
     * receiver answers and yields whether the send succeeded.
     */
    internal suspend fun sendCustomConfig(session: CastSession, trustedDeviceId: String, profileId: String) =
        Send2TVLog.d("Params: ${session.castDevice}") {
            if (session.castDevice == null) {
                false
            } else {
                val setupObject = gvpConfig(trustedDeviceId, "306", profileId)
                session.sendJsonMessage(setupObject)
            }
        }

    /**
     * Clears the PIN-checked flag and the parental PIN on the shared Send2TVPlay. onClear calls
     * it, and it is also public.
     */
    fun reset() {
        Send2TVLog.d("Reset")
        send2TVPlay.apply {
            isPinChecked = false
            parentalPin = null
        }
    }
}
