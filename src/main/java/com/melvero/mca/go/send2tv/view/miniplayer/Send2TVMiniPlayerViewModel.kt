/*
 * Decides whether the Send2TV miniplayer should be shown and in which state, and publishes that
 * decision through miniPlayerPlayerState as an Option, where empty means hidden. Every
 * player-state, pairing or content callback, and every real change of canShowMiniplayer, re-runs
 * checkMiniplayerState. That check reads the shared fields content, playState, pairingState and
 * canShowMiniplayer. Clicks on the miniplayer button are forwarded to send2TVPlay as play or
 * pause. A title click launches the full player, and any error from that launch is published
 * through errorLiveData.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import arrow.core.Either
import arrow.core.Option
import arrow.core.flatMap
import arrow.core.right
import arrow.core.toOption
import arrow.core.extensions.fx

import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.isAtv
import com.melvero.mca.go.send2tv.player.isLive
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManager
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.send2tv.view.toMiniplayerContent
import com.melvero.mca.go.send2tv.view.toSend2MiniplayerState
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.NoError
import com.melvero.mca.go.send2tv.view.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.PlayObserver

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.inject

/**
 * Coroutines started by launch run in this delegated Default-dispatcher scope rather than on the
 * main thread, which is why every LiveData update here uses postValue.
 */
class Send2TVMiniPlayerViewModel : ViewModel(),
        CoroutineScope by CoroutineScope(Dispatchers.Default),
        KoinComponent,
        ErrorObserver,
        PairingObserver,
        PlayObserver,
        LoggerSend2TV {

    val TAG = javaClass.simpleName
    /**
     * Injection resolves against the global Koin context, so the dependencies below are the
     * application-wide definitions.
     */
    override fun getKoin(): Koin = GlobalContext.get()
    override val send2TVPlay: Send2TVPlay by inject()
    override val send2TVPairing: Send2TVPairing by inject()
    override val disposables: CompositeDisposable by inject()
    override val send2TVError: Send2TVError by inject()
    /**
     * Both this field and playState start empty, so the miniplayer stays hidden until they hold
     * values.
     */
    override var content: Option<Send2TVPlayerContent> = Option.empty()
    override var playState: Option<PlayState> = Option.empty()
    /**
     * Starts as NotPaired and is replaced only by the pairing callback in the init block, so
     * checkPaired fails until a Paired state arrives.
     */
    private var pairingState: PairingState<Send2TVDevice> = NotPaired()
    private val isAdvanceTVServiceEnabledUseCase: IsAdvanceTVServiceEnabledUseCase by inject()
    private val send2TVPlayerManager: Send2TVPlayerManager by inject()

    private val errorMutable = MutableLiveData<ErrorState>()
    val errorLiveData: LiveData<ErrorState> = errorMutable

    init {
        // Seeds errorLiveData with NoError so an observer receives a value before any real error
        // occurs.
        errorMutable.postValue(NoError)
    }

    var canShowMiniplayer = true
        set(value) {
            // Setting the same value does nothing, and a real change re-evaluates the miniplayer
            // in the background.
            if (field != value) {
                field = value
                launch { checkMiniplayerState() }
            }
        }

    private val mutableMiniPlayerPlayerState: MutableLiveData<Option<MiniPlayerPlayerState>> = MutableLiveData()
    val miniPlayerPlayerState: LiveData<Option<MiniPlayerPlayerState>> = mutableMiniPlayerPlayerState

    init {
        observePlayerState { checkMiniplayerState() }
        observePairingState {
            pairingState = it
            checkMiniplayerState()
        }
        observePlayerContent { checkMiniplayerState() }
        // Every error is logged, but only a GrapheneDataError hides the miniplayer.
        observeError { error ->
            log("[${this.TAG}.errorStateObserver]:", error.toOption())
            when (error) {
                is GrapheneDataError -> mutableMiniPlayerPlayerState.postValue(Option.empty())
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the shared Rx subscriptions when the ViewModel is cleared.
        disposables.dispose()
    }

    fun onClickMiniplayerButton(miniplayerState: MiniPlayerPlayerState) {
        // Only Play and Pause trigger an action, and any other state is just logged as a warning.
        when (miniplayerState) {
            is Play -> send2TVPlay.play(this)
            is Pause -> send2TVPlay.pause(this)
            else -> logWarning("[$TAG] [onClickMiniplayerButton]: case without response!")
        }
    }

    fun onClickMiniplayerTitle(miniplayerState: MiniPlayerPlayerState) {
        // Taps are ignored while loading. Otherwise the player manager is forced to update before
        // the player is launched, and launch errors are posted to errorLiveData.
        if (miniplayerState !is Loading) {
            send2TVPlayerManager.forceUpdate()
            send2TVPlay.launchPlayer(this) {
                errorMutable.postValue(it)
            }
        }
    }

    /**
     * Callbacks and the canShowMiniplayer setter can call this from different threads, so
     * evaluations run one at a time and their posted states don't interleave.
     */
    @Synchronized
    private fun checkMiniplayerState() {
        // Steps run in order and stop at the first Left. For example, when canShowMiniplayer is
        // true but the device is not paired, the chain stops with "Should not show miniplayer if
        // not paired", content is never checked, and an empty Option is posted.
        Either.fx<String, Unit> {
            checkCanShowMiniplayerPlayer().bind()
            val deviceName = checkPaired().bind()
            val content = checkContent().bind()
            val isAdvanceTV = checkAdvanceTV(content).bind()
            val state = checkPlayState(deviceName, content, isAdvanceTV).bind()
            log("Miniplayer state $state")
            mutableMiniPlayerPlayerState.postValue(state.toOption())
        }.mapLeft {
            log("[$TAG] $it")
            mutableMiniPlayerPlayerState.postValue(Option.empty())
        }
    }

    private fun checkContent(): Either<String, Send2TVPlayerContent> =
            content.toEither {
                "Should not show miniplayer if no content"
            }

    /**
     * ATV mode is always advance TV, and any mode that is neither ATV nor live is not. Live mode
     * needs a channel in the content, otherwise the miniplayer is hidden. The service check then
     * blocks the calling thread while the synchronized lock is held.
     */
    private fun checkAdvanceTV(send2TVContent: Send2TVPlayerContent): Either<String, Boolean> {
        return when {
            isAtv(send2TVContent.contentMode) -> true.right()
            isLive(send2TVContent.contentMode) -> {
                send2TVContent.content
                        .toEither { "Should not show miniplayer if no channel" }
                        .flatMap {
                            // Waits for the service check of the live channel
                            runBlocking { isAdvanceTVServiceEnabledUseCase.setChannelPid(it)() }.right()
                        }
            }
            else -> false.right()
        }
    }

    private fun checkCanShowMiniplayerPlayer(): Either<String, Unit> {
        return when {
            canShowMiniplayer -> Either.right(Unit)
            else -> Either.left("Should not show miniplayer if canShowMiniPlayer is false")
        }
    }

    private fun checkPaired(): Either<String, String> {
        // The field is copied into a local value so the Paired smart cast can be applied to it.
        val pairingState = this.pairingState
        return when (pairingState) {
            is Paired -> pairingState.device.name.right()
            else -> Either.left("Should not show miniplayer if not paired")
        }
    }

    private fun checkPlayState(deviceName: String, content: Send2TVPlayerContent, isAdvanceTV: Boolean): Either<String, MiniPlayerPlayerState> {
        return playState.toEither {
            "Should not show miniplayer if no play state"
        }.flatMap {
            when (it) {
                // A STOPPED state hides the miniplayer. Any other state is mapped together with
                // the content, built from the device name and the advance-TV flag.
                PlayState.STOPPED -> Either.left("Should not show miniplayer if state stopped")
                else -> it.toSend2MiniplayerState(content.toMiniplayerContent(isAdvanceTV, deviceName)).right()
            }
        }
    }
}
