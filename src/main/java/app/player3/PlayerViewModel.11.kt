package app.player3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.playback8.PlayerAnalytics
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import util.log.PayTvLog
import app.mute.MuteType
import app.player.action.CastState
import app.player.action.ErrorState
import app.player.action.ErrorState2
import app.player.action.LoadingState
import app.player.action.PlayerControlsMsg
import app.player.action.PlayerEvent2
import app.player.action.PlayerInfoState
import app.player.action.PlayerOverlayState
import app.player.action.PlayerUiEvent
import app.player.events.ChannelSelectedEvent
import app.player.events.OnClickAudioSubtitlesEvent
import app.player.events.PauseEvent
import app.player.events.PlayableItemSelectedEvent
import app.player.live.ChannelGuideContract
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.player.control.PlayerStateAccess
import app.playback8.isPlayableWithoutUser
import app.viewmodel2.BaseViewModel
import com.melvero.mca.playerlib.model.exceptions.PlayerOpenCancelledExternallyException
import heartbeat.PlaybackEndedEvent
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.content.PlayerScreenMode
import share.ShareHandler

/**
 * Bridges the player session, EventBus events and Rx streams into LiveData for the player screen.
 * EventBus handlers do nothing until registerForEvents has set active.
 */
class PlayerViewModel(
    private val playerController: PlayerSession,
    private val bootstrapper: DisposableHolder,
    private val sessionManager: DialogController,
    private val analyticsTracker2: ShareHandler,
    private val analytics: PlayerAnalytics,
    private val audioController: PlayerStateAccess,
    private val contentRepository: ChannelGuideContract,
    private val timeProvider: Scheduler
) : BaseViewModel() {

    /**
     * A PublishSubject keeps nothing, so events sent before subscribeToPlayerEvents subscribes are
     * lost.
     */
    private val uiEvents = PublishSubject.create<PlayerEvent>()

    val playerInfoState: LiveData<PlayerInfoState> = MutableLiveData()
    private val contentEvents = MutableLiveData<PlayerUiEvent>()
    private val playbackSourceData = MutableLiveData<PlayerScreenMode>()
    val loadingState2: LiveData<LoadingState> = MutableLiveData()
    val castStateLiveData: LiveData<CastState> = MutableLiveData()
    private val errorLiveData: LiveData<ErrorState> = MutableLiveData()
    private val errorEvents = MutableLiveData<ErrorState2>()
    val coverLiveData: LiveData<PlayerControlsMsg> = MutableLiveData()
    val playerOverlayState: LiveData<PlayerOverlayState> = MutableLiveData()

    private var pendingJob: Job? = null
    private lateinit var preferencesJob: Job
    private var autoplayJob: Job? = null
    private var active = false

    val logTag: String get() = playerController.tag

    // The first read starts from the session's initial screen mode
    val playerScreenModeState: LiveData<PlayerScreenMode>
        get() {
            // This read returns at once, so the first value may arrive after the caller starts
            // observing.
            if (playbackSourceData.value == null) {
                launch {
                    updateScreenMode(playerController.startPlayerScreenMode)
                }
            }
            return playbackSourceData
        }

    fun updateLiveChannelsFromEpg() {
        launch {
            runWithGuard({ refreshLiveChannels() }, {})
        }
    }

    /**
     * The caller owns the returned Disposable, and events are handled on timeProvider.
     */
    fun subscribeToMergedEvents(): Disposable =
        getMergedEvents().observeOn(timeProvider).subscribeBy(onNext = { handleMediaEvent(it) })

    fun restoreAudioState() {
        PayTvLog.log(logTag, "mute type: ${contentRepository.muteType()}")
        if (playerController.isPlayerReady) {
            when (contentRepository.muteType()) {
                // UNDEFINED is treated like MUTE. Nothing is restored while the player is not
                // ready.
                MuteType.MUTE, MuteType.UNDEFINED -> mute(false)
                MuteType.UNMUTE -> setAudioMuted(false)
                else -> {}
            }
        }
    }

    fun registerForEvents() {
        // The check makes repeated calls harmless, since the bus allows only one registration per
        // subscriber.
        if (EventBus.getDefault().isRegistered(this).not()) {
            PayTvLog.log(logTag, "register to event bus")
            active = true
            EventBus.getDefault().register(this)
        }
    }

    suspend fun updateUserDataOnSessionAndExecuteNextStep(startWithUser: suspend () -> Unit) {
        // An existing user skips the refresh entirely.
        if (playerController.user != null) {
            PayTvLog.log(logTag, "[updateUserDataOnSessionAndExecuteNextStep] user available")
            startWithUser()
            return
        }
        PayTvLog.log(logTag, "[updateUserDataOnSessionAndExecuteNextStep] updating user data")
        updateUserDataOnSession()
        val item = playerController.playableItem
        // Content that needs a user can't start while there is still none
        if ((item == null || !item.isPlayableWithoutUser()) && playerController.user == null) {
            showErrorMessage(2132018214)
        } else {
            startWithUser()
        }
    }

    fun subscribeToPlayerEvents(): Disposable =
        uiEvents.observeOn(timeProvider).subscribeBy(onNext = { handlePlayerEvent(it) })

    fun setPlayerFullScreenMode() {
        PayTvLog.log(logTag, "setPlayerFullScreenMode")
        launch {
            // The screen mode is set before playback starts, inside the same coroutine.
            updateScreenMode(PlayerScreenMode.FULL_SCREEN)
            runWithGuard({ startFullScreenPlayback() }, { showFullScreenControls() })
        }
    }

    fun goToNextEpisode() {
        launch {
            runWithGuard({}, { playNextEpisode() })
        }
    }

    fun setPlayerSource(value: String) {
        playerController.source = value
    }

    fun isPlaybackAllowed(): Boolean = !playerController.isPlaybackRestricted

    fun isLive(): Boolean = playerController.isLive

    fun cancelCountDownTimer() {
        launch {
            runWithGuard({}, { stopCountDownTimer() })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hidePlayerUserInterfaceExceptSeekbar(event: PlaybackEndedEvent) {
        // Events that arrive before registration are dropped.
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "PlaybackEndedEvent: $event")
        contentEvents.value = PlayerUiEvent.HidePlayerInterface(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickCloseButtonEvent(event: PauseEvent?) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "PayerUserInterfaceEvent.CloseButtonClick")
        launch {
            // Stop playback
            when (playerController.startPlayerScreenMode) {
                PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> {
                    controlsMsgEvents.value = PlayerControlsMsg.State(PlayerEvent2.LOADING)
                    finishEmbeddedAutoplay()
                }
                else -> {
                    PayTvLog.log(logTag, "[onClickCloseButtonEvent] closing section.")
                    stopPlayback()
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelSelectedEmbeddedEvent(event: ChannelSelectedEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "[onChannelSelectedEmbeddedEvent] PlayChannelEmbeddedEvent")
        // Cancelling happens right away, before the coroutine starts, so a pending open cannot go
        // on after the zap.
        cancelPlayerOpen(PlayerOpenCancelledExternallyException("Content launch cancelled by zapping"))
        launch {
            runWithGuard({ playEmbeddedChannel(event) }, {})
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelSelectedEvent(event: PlayableItemSelectedEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "[onChannelSelectedEvent] PlayVodEvent")
        launch {
            // The rights event goes out before playback starts, with an empty previous list. If
            // the selected item has no live schedule, the current item's schedule is used.
            uiEvents.onNext(PlayerEvent.UserRightsUpdated(
                emptyList(),
                playerController.userRights ?: emptyList(),
                event.playableItem.liveSchedule ?: playerController.playableItem?.liveSchedule
            ))
            runWithGuard({ playSelectedItem(event) }, {})
        }
    }

    /**
     * Audio, jobs, the item and all holders are released before the session state is reset. The
     * player is stopped and destroyed last, just before super.
     */
    override fun onCleared() {
        PayTvLog.log(logTag, "onCleared")
        audioController.release()
        // preferencesJob is lateinit, so it must have been assigned before clearing, or this line
        // throws.
        preferencesJob.cancel()
        autoplayJob?.cancel()
        playerController.playableItem = null
        bootstrapper.clear()
        sessionManager.clear()
        analytics.clear()

        playerController.resetState()
        postNavigationIdle()
        PayTvLog.log(logTag, "stopping playback on onCleared")
        stopAndDestroyPlayer()
        super.onCleared()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickAudioSubtitlesActionItemEvent(event: OnClickAudioSubtitlesEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "[onClickAudioSubtitlesButton] click")
        launch {
            showAudioSubtitlesOptions(event)
        }
    }

}
