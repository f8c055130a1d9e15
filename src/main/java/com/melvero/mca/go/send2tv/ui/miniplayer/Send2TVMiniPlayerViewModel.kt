package com.melvero.mca.go.send2tv.ui.miniplayer

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import org.koin.core.component.inject

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.isPinRequest
import com.melvero.mca.go.send2tv.api.playerState.isStopped
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.Disabled
import com.melvero.mca.go.send2tv.models.Enabled
import com.melvero.mca.go.send2tv.models.Loading
import com.melvero.mca.go.send2tv.models.MiniPlayerControlsState
import com.melvero.mca.go.send2tv.models.MiniPlayerPlayerState
import com.melvero.mca.go.send2tv.models.toSend2MiniplayerState
import com.melvero.mca.go.send2tv.models.Pause
import com.melvero.mca.go.send2tv.models.PinRequest
import com.melvero.mca.go.send2tv.models.Play
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.models.currentPositionInSeconds
import com.melvero.mca.go.send2tv.models.toMiniplayerContent
import com.melvero.mca.go.send2tv.models.MiniplayerContent
import com.melvero.mca.go.send2tv.ui.common.BaseScopedViewModel
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.utils.error.Send2TVError
import com.melvero.mca.go.send2tv.utils.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.utils.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVIsAdvanceTVEnabledUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManager

/**
 * Interactua con la View del Miniplayer
 * @property popups Popup que se mostraran. Ejemplo en el caso de error de reproduccion
 * @property eventDispatcher Clase para la comunicación con el playerComponent
 * @property playerState Estado del contenido que la app va a emitir en la TV. Se utiliza para saber el estado de la reproduccion en la TV
 */
class Send2TVMiniPlayerViewModel(
    private val popups: Send2TVPopups,
    private val eventDispatcher: Send2TVEventDispatcher,
    private val playerState: Send2TVPlayerState,
    ioDispatcher: CoroutineDispatcher,
    externalScope: CoroutineScope
) : BaseScopedViewModel(externalScope, ioDispatcher), PairingObserver, ErrorObserver {

    override val send2TVPairing: Send2TVPairing by inject()
    override val send2TVError: Send2TVError by inject()
    private val send2TVPlay: Send2TVPlay by inject()

    /**
     * Contiene el estado actual del Player donde se está emitiendo en la TV.
     */
    private var playState : Option<out PlayState> = Option.empty()

    /**
     * Estado del Listener de emparejamiento
     * Se inicializa como NotPaired
     */
    private var pairingState: PairingState<Send2TVDevice> = NotPaired()

    /**
     * Contiene el contenido que la app va a emitir en la TV
     * Se inicializa a null.
     */
    private var content: Send2TVPlayerContent? = null


    private val send2TVIsAdvanceTVEnabledUseCase: Send2TVIsAdvanceTVEnabledUseCase by inject()

    private val send2TVPlayerManager: Send2TVPlayerManager by inject()

    /**
     * Numero de la ultima comprobacion del estado del miniplayer lanzada.
     */
    private val miniplayerStateRequest = AtomicInteger(0)

    /**
     * Flag que indica que se puede mostrar el miniplayer.
     */
    var canShowMiniplayer: Boolean = true
        set(value) {
            // Only a real change recomputes the state, so setting the same value again launches no
            // work.
            if (field != value) {
                field = value
                checkMiniplayerState()
            }
        }

    /**
     * Flow que contiene el estado actual del miniplayer
     */
    private val _miniplayerPlayerState: MutableStateFlow<MiniPlayerPlayerState?> = MutableStateFlow(null)
    val miniplayerPlayerState = _miniplayerPlayerState.asStateFlow()

    /**
     * Flow que contiene el estado de los botones del miniplayer
     */
    private val _miniplayerControlsState: MutableStateFlow<MiniPlayerControlsState> = MutableStateFlow(Disabled)
    val miniplayerControlsState = _miniplayerControlsState.asStateFlow()

    /**
     * Each observer calls checkMiniplayerState on every emission. Until pairing, play state,
     * remote type and content have all arrived, the miniplayer state stays null.
     */
    init {
        observePairingState()
        observePlayerContent()
        observePlayerState()
        observeErrorState()
    }

    /**
     * Comprueba si el Advance TV esta Activado o no.
     */
    private suspend fun checkAdvanceTV(send2TVContent: Send2TVPlayerContent): Boolean {
        // Advance TV is only checked for live content that has a pid. VOD content and live content
        // without a pid always give false.
        return if (send2TVContent.contentMode.isLive) {
            send2TVContent.pid.orNull()?.let { pid ->
                val liveOffset = send2TVContent.currentPositionInSeconds
                // This returns from checkAdvanceTV directly, so the use case result is the
                // function's result.
                return send2TVIsAdvanceTVEnabledUseCase(pid, liveOffset)
            } ?: false
        } else {
            false
        }
    }

    /**
     * Comprueba si se debe y se puede mostrar el miniplayer y actualiza el StateFlow con el resultado de [getMiniPlayerState]
     */
    private fun checkMiniplayerState() {
        // Each call starts a new coroutine that reads the fields as they are when it runs, not
        // when it was called.
        val request = miniplayerStateRequest.incrementAndGet()
        launchViewModelScope {
            val state = getMiniPlayerState()
            if (request == miniplayerStateRequest.get()) {
                _miniplayerPlayerState.value = state
            }
        }
    }

    /**
     * Comprueba que el estado del miniplayer es valido
     */
    private suspend fun getMiniPlayerState(): MiniPlayerPlayerState? {

        // The checks run in a fixed order and the first one that fails hides the miniplayer by
        // returning null: the flag, then a Paired device name, then a play state, then a remote
        // type.
        if (!canShowMiniplayer) {
            Send2TVLog.d("Send2TVMiniplayer: canShowMiniplayer is disabled!!")
            return null
        }

        val deviceName = (pairingState as? Paired<Send2TVDevice>)?.device?.name ?: run {
            Send2TVLog.d("Send2TVMiniplayer: conectedDevice is null!!")
            return null
        }

        val playState = playState.orNull() ?: run {
            Send2TVLog.d("Send2TVMiniplayer: playState is null!!")
            return null
        }

        val remoteType= send2TVPlay.remoteType.orNull() ?: run {
            Send2TVLog.d("Send2TVMiniplayer: remoteType is null!!")
            return null
        }

        // The field is copied once so that the checks below and the mapping use the same content
        // even if the collector replaces the field meanwhile.
        val content = this.content
        Send2TVLog.d("Send2TVMiniplayer: getMiniPlayerState = playState[$playState] content[$content]")

        //Si no hay contenido y el estado es Pin Request se devuelve el estado PinRequest
        if (content == null && playState.isPinRequest()) {
            return PinRequest(MiniplayerContent(), remoteType)
        }

        //Si no hay contenido para mostrar o el estado es Stopped se oculta el miniplayer
        content?.takeUnless { playState.isStopped() }?: return null


        // Content cannot be null here, because the previous line has already returned null for
        // missing content.
        val isAdvanceTVEnabled = checkAdvanceTV(content!!)
        return playState.toSend2MiniplayerState(content!!.toMiniplayerContent(isAdvanceTVEnabled, deviceName), remoteType)
    }

    private fun observeErrorState() {
        launchViewModelScope {
            observeError {
                Send2TVLog.d("Send2TVMiniPlayerViewModel:observeErrorState:msg[${it.localizedMessage}] error[${it}]")
                // Only GrapheneDataError hides the miniplayer; any other error is only logged. A
                // later pairing, content or play state emission can show it again.
                if (it is GrapheneDataError) {
                    _miniplayerPlayerState.value = null
                }
            }
        }
    }

    /**
     * Observa el contenido en emision que posteriormente se mostrara en el miniplayer
     */
    private fun observePlayerContent() {
        launchViewModelScope {
            playerState.playerContent.collect {
                content = it.orNull()
                Send2TVLog.d("Send2TVMiniPlayerViewModel:observePlayerContent:playerContent[$it]")
                checkMiniplayerState()
            }
        }
    }

    /**
     * Observa los estados del player que se muestra en la TV
     */
    private fun observePlayerState() {
        launchViewModelScope {
            playerState.playerState.collect {
                playState = it
                Send2TVLog.d("Send2TVMiniPlayerViewModel:observePlayerState:playerState[$it]")
                checkMiniplayerState()
            }
        }
    }

    /**
     * Envia play o pause a la TV segun el estado actual del miniplayer
     */
    fun onClickMiniplayerButton() {
        // Play sends play and Pause sends pause; any other state, including null, sends nothing.
        launchExternalScope {
            val miniPlayerPlayerState = miniplayerPlayerState.value
            Send2TVLog.d("Send2TVMiniplayer: onClickMiniplayerButton")
            if (miniPlayerPlayerState is Play) {
                send2TVPlay.play()
            } else if (miniPlayerPlayerState is Pause) {
                send2TVPlay.pause()
            }
        }
    }

    /**
     * Envia a la app la orden de abrir de nuevo el player indicado con los datos requeridos. El contenido pasara a estar en emision en el player de la app.
     */
    fun onClickMiniplayerTitle() {
        // Controls are disabled before the coroutine starts, so a second tap is blocked at once
        // rather than after the coroutine is scheduled.
        _miniplayerControlsState.value = Disabled
        launchViewModelScope {
            val currentMiniPlayerState = miniplayerPlayerState.value
            Send2TVLog.d("Send2TVMiniPlayerViewModel:onClickMiniplayerTitle:currentMiniplayerState[$currentMiniPlayerState]")
            // While Loading nothing is launched, and the controls are enabled again straight away.
            if (currentMiniPlayerState is Loading) {
                _miniplayerControlsState.value = Enabled
                return@launchViewModelScope
            }
            // The update is forced before the content is read, so getSend2TVContent works from
            // refreshed player data.
            send2TVPlayerManager.forceUpdate()
            val content = send2TVPlay.getSend2TVContent()
            when (content) {
                is None -> {
                    // Invalid content only gets a log entry; no popup is shown and no player is
                    // opened.
                    Send2TVLog.d("Send2TVMiniPlayerViewModel:onClickMiniplayerTitle:incorrect data content")
                }

                is Some -> {
                    Send2TVLog.d("Send2TVMiniPlayerViewModel:onClickMiniplayerTitle:launch external playerActivity")
                    // Launch errors are reported through the onError callback and shown as a
                    // popup.
                    eventDispatcher.onLaunchPlayer(
                        content.t,
                        disableLaunchToRemote = true,
                        onError = { error ->
                            popups.showLaunchPlayerError(error)
                        })
                }
            }
            // The controls are enabled again after both results, whether the player launched or
            // the content was invalid.
            _miniplayerControlsState.value = Enabled
        }
    }

    /**
     * actualiza el estado del listener de emparejamiento con la TV
     * @see [PairingState]. Si se vuelve a estar emparejado se muestra el miniplayer y si se desconecta se oculta.
     */
    private fun observePairingState() {
        launchViewModelScope {
            // Both pairing and unpairing recompute the state, so the miniplayer hides when the TV
            // disconnects and can show again after re-pairing.
            observePairingState {
                pairingState = it
                Send2TVLog.d("Send2TVMiniPlayerViewModel:observePairingState $it")
                checkMiniplayerState()
            }
        }
    }
}
