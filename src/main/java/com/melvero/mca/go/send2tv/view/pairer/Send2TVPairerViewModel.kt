/*
 * Presents the send-to-TV pairing flow to a screen as LiveData of pair state, picker visibility
 * and user-facing error. At construction it registers three observers, which turn pairing states,
 * discovered devices and error types into those LiveData values. It also starts a coroutine that
 * runs configuration and then, for pay-TV builds only, device discovery. The pairing observer
 * records the device being paired so that later error messages can name it, and `disconnect` and
 * `onCleared` end the session.
 */
package com.melvero.mca.go.send2tv.view.pairer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.graphene.state.GrapheneStateHandler
import com.melvero.mca.go.player.remote.position.PlayerPosition
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.error.DiscoveryFailed
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.GrapheneStateError
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.NoConectivity
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.filterValid
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.send2tv.listeners.Send2TVPair
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.usecases.ConfigureUseCase
import com.melvero.mca.go.send2tv.view.error.ConnectionError
import com.melvero.mca.go.send2tv.view.error.ConnectivityError
import com.melvero.mca.go.send2tv.view.error.DifferentUserLoggedError
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.GenericError
import com.melvero.mca.go.send2tv.view.error.LogoutError
import com.melvero.mca.go.send2tv.view.error.NoError
import com.melvero.mca.go.send2tv.view.error.NoUserLoggedError
import com.melvero.mca.go.send2tv.view.error.PlayerSTBError
import com.melvero.mca.go.send2tv.view.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.view.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The scope uses a SupervisorJob with no dispatcher, so `launch` runs on Dispatchers.Default, and
 * one failed child does not cancel the others.
 */
class Send2TVPairerViewModel(): ViewModel(), LoggerSend2TV, DiscoveringObserver, ErrorObserver, PairingObserver,
    CoroutineScope by CoroutineScope(SupervisorJob()), KoinComponent {
    val TAG = javaClass.simpleName

    // Dependencies injected lazily from Koin
    internal val configureUseCase by inject<ConfigureUseCase>()

    override val send2TVDiscovering by inject<Send2TVDiscovering>()
    override val send2TVError by inject<Send2TVError>()
    override val send2TVPairing by inject<Send2TVPairing>()
    private val send2TVPair by inject<Send2TVPair>()

    override val disposables by inject<CompositeDisposable>()

    /**
     * This starts as NotPaired, matching the NOT_PAIRED first posted to `mutablePairState`, so an
     * initial NotPaired event from the observer is ignored by `setPairingState`.
     */
    private var pairingState: PairingState<Send2TVDevice> = NotPaired()
    override var devicesMap: Map<String, Send2TVDevice> = emptyMap()

    // LiveData
    private val mutablePairState = MutableLiveData<PairState>().apply { postValue(PairState.NOT_PAIRED) }
    val pairState: LiveData<PairState> get() = mutablePairState
    private val mutableIsShown = MutableLiveData<Boolean>().apply { postValue(false) }
    val isShown: LiveData<Boolean> get() = mutableIsShown
    /**
     * This starts at NoError and is set to null in `onCleared`.
     */
    val mutableError = MutableLiveData<ErrorState>().apply { postValue(NoError) }

    /**
     * This is set only when a Pairing state arrives and is never cleared. After an unpair, error
     * messages still carry the last paired device's name.
     */
    private var lastPairingDevice: Option<Send2TVDevice> = Option.empty()

    private var configureJob: Job? = null

    /**
     * Initiate controller
     */
    init {
        observePairingState {
            setPairingState(it)

            log("[$TAG.pairingStateObserver]: $it")

            // The branches are not exhaustive. Any other PairingState subtype updates
            // `pairingState` but posts nothing.
            when {
                it is NotPaired -> mutablePairState.postValue(PairState.NOT_PAIRED)
                it is Pairing -> {
                    lastPairingDevice = Option.just(it.device)
                    mutablePairState.postValue(PairState.PAIRING)
                }
                it is Paired -> mutablePairState.postValue(PairState.PAIRED)
            }
        }

        observeDiscovering {
            val validDevices = it.filterValid()
            // The picker is shown only while at least one discovered device passes `filterValid`.
            // An empty or fully filtered map hides it.
            mutableIsShown.postValue(validDevices.isNotEmpty())
        }

        observeError {
            log("[$TAG.errorStateObserver]:", it.toOption())
            when {
                it is PlayerError -> mutableError.postValue(PlayerSTBError)
                // Connection-type failures are grouped into one ConnectionError. Like the login
                // and logout errors below, it uses `getDeviceName()`, so the message is
                // empty-named until some device has reached Pairing.
                it is LauncherError || it is ConfigurationError || it is DiscoveryFailed || it is PairingFailed || it is GrapheneError -> mutableError.postValue(
                    ConnectionError(getDeviceName())
                )
                it is NoConectivity -> mutableError.postValue(ConnectivityError)
                // The Graphene state is reset before the error is posted, so the next attempt
                // starts from a fresh state. Data errors skip this reset.
                it is GrapheneStateError -> {
                    GrapheneStateHandler.reset()
                    mutableError.postValue(PlayerSTBError)
                }
                it is GrapheneDataError -> mutableError.postValue(PlayerSTBError)
                it is AccountNotLoggedOnTV -> mutableError.postValue(NoUserLoggedError(getDeviceName()))
                it is DifferentUserLogged -> mutableError.postValue(DifferentUserLoggedError(getDeviceName()))
                it is UnpairingFailed -> mutableError.postValue(LogoutError(getDeviceName()))
                else -> mutableError.postValue(GenericError)
            }
        }

        // Discovery starts only after `configureUseCase` returns, because the config check runs
        // after configuration. If this job is cancelled first, discovery is never triggered.
        configureJob = launch {
            configureUseCase.invoke()

            if (PayTVConfiguration.isPayTV())
                send2TVDiscovering.discover()
        }
    }

    /**
     * Equal states are dropped. PlayerPosition is reset only on a Paired to NotPaired step. For
     * example, Paired then NotPaired resets it, but Pairing then NotPaired (a failed pairing) does
     * not.
     */
    internal fun setPairingState(value: PairingState<Send2TVDevice>) {
        if (value != pairingState) {
            if (pairingState is Paired && value is NotPaired)
                PlayerPosition.reset()
            pairingState = value
        }
    }

    fun disconnect() {
        // The view model passes itself to `unPair`. The resulting state change reaches
        // `setPairingState` through the pairing observer, not here.
        send2TVPair.unPair(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Only the configure-and-discover job stops; an unpair the user asked for still runs.
        configureJob?.cancel()
        // Disposing the shared CompositeDisposable ends the observer subscriptions registered in
        // `init`, so no LiveData is posted after clearing.
        disposables.dispose()
        mutableError.value = null
    }

    internal fun getDeviceName(): String {
        // The result is an empty name when no device has entered Pairing yet. Otherwise it is the
        // name of the most recent one.
        return when (val last = lastPairingDevice) {
            is None -> ""
            is Some -> last.t.name
        }
    }
}
