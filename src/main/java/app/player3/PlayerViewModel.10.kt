package app.player3

import android.app.Activity
import android.app.Application
import android.widget.RelativeLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.channel3.getAndroid12OrLater
import app.mute.MuteType
import app.playback.events.PlaybackEvents
import app.playback8.DialogController
import app.playback8.ElapsedTimer
import app.playback8.PlaybackTimeConstants
import app.playback8.PlayerAnalytics
import app.player.action.AudioEvent
import app.player.action.ControlsAction
import app.player.action.ErrorState2
import app.player.action.LoadState2
import app.player.action.PipUiState
import app.extensions.PlaybackUpdate
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.controller.PlayerController
import app.player.controller.PlayerEvent
import app.player.controller.PlayerHelper
import app.player.live.ChannelGuideContract
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import playback.PlaybackState
import player.vod.VodPlayerControllerContract
import org.greenrobot.eventbus.EventBus
import util.log.PayTvLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class PlayerViewModel internal constructor(
    application: Application,
    private val playerHelper: BehaviorSubject<PlayerHelper>,
    private val playerController: PlayerController,
    private val contentRepository: ChannelGuideContract,
    private val channelProvider: VodPlayerControllerContract,
    private val sessionManager: DialogController,
    private val isVisible: () -> Boolean,
    private val analytics: PlayerAnalytics,
    private val timeProvider: Scheduler
) : BaseViewModel(application) {

    private var active: Boolean = false
    private val navigationEvents: MutableLiveData<PlayerEvent2>
    private val overlayLiveData: LiveData<ControlsAction>

    internal val screenState: LiveData<PlayerUiEvent>

    internal val loadingState: LiveData<PlayerUpdate>

    internal val sideEffects: StateFlow<PipUiState>

    internal fun unmute(mute: Boolean) {
        PayTvLog.i("unmute: $mute ${getLogTag()}")

        launch {
            runSteps(
                { content.setValue(PlayerUiEvent.SetContent(false)) },
                { navigationEvents.setValue(PlayerEvent2.Mute2(false)) }
            )
            // Sent after the sequenced steps, so listeners see the content and navigation updates
            // first.
            audioEvents.setValue(AudioEvent.MuteChanged(false))
            playerController.setMuted(false)
            // closeMute runs only on an explicit user unmute; internal unmutes pass false.
            if (mute) {
                channelProvider.closeMute(MuteType.UNMUTE)
            }
        }
    }

    internal fun updateIsVisible(visible: Boolean) {
        launch {
            val allowed = awaitPinCheck()
            PayTvLog.i("updateIsVisible [$visible] mute: $allowed ${getLogTag()}")

            val current = playerController.getAutoPlayEnabled()
            // Unmuting or turning off picture-in-picture happens only when the autoplay flag
            // actually changes; the flag itself is written either way below.
            if (current != visible) {
                // Passes false so this unmute does not also call closeMute.
                if (allowed && visible && isVodPlaybackAllowed()) {
                    unmute(false)
                } else {
                    setPictureInPictureAsync(false)
                }
            }
            playerController.setAutoPlayEnabled(visible)
        }
    }

    // Events of both sources merged into one stream, built anew on every access.
    internal val channelEvents: Observable<PlayerEvent>
        get() = contentRepository.observeEvents().mergeWith(channelProvider.observeEvents())

    /**
     * Retries loading the current content.
     */
    internal fun onRetry() {
        PayTvLog.i("onRetry ${getLogTag()}")

        launch {
            setLoadingAsync(true)

            content.setValue(PlayerUiEvent.HidePlayerInterface())
            navigationEvents.setValue(PlayerEvent2.LoadStart2(playerController.getPlayableItem(), true, false))

            // Taken before the session and age checks, so the recorded interval includes them.
            ElapsedTimer.recordStartTime()

            checkSessionState()
            handleAgeRestriction()

            if (playerController.isVodOrRecording()) {
                analytics.trackEvent(AnalyticsEventType.BROWSE_RETRY_VOD_PLAY)
            } else {
                analytics.trackEvent(AnalyticsEventType.BROWSE_RETRY_LIVE_PLAY)
            }

            // Cleared before reloading so a stale error is not shown over the retried content.
            errorState2.setValue(null)

            // Autoplay is read only once the session update completes, so a change made meanwhile
            // decides between restarting and stopping.
            updateUserDataOnSessionAndExecuteNextStep {
                val isPlaying = playerController.getAutoPlayEnabled()
                if (isPlaying) {
                    // attachPlayer runs before restart in this branch.
                    attachPlayer()
                    restart()
                } else {
                    stop(true)
                }
            }
        }
    }

    internal suspend fun restart() {
        PayTvLog.i("restart ${getLogTag()}")
        startPlayback()
    }

    /**
     * Forwards a control action of the player to [PlaybackEvents], unless skip intro is active.
     */
    internal fun performAction(playerActionType: PlaybackState) {
        PayTvLog.i("performAction ${getLogTag()} ${playerController.getSkipIntro()} $playerActionType")

        // While skip intro is active every action is dropped, so the mapping below never runs.
        if (playerController.getSkipIntro()) {
            return
        }

        when (playerActionType) {
            PlaybackState.PLAY -> PlaybackEvents.instance.sendFavouriteToggle()
            PlaybackState.PAUSE -> PlaybackEvents.instance.sendZappingStop()
            PlaybackState.REWIND -> PlaybackEvents.instance.sendSeekRelative(PlaybackTimeConstants.getStartOffset())
            PlaybackState.FORWARD -> PlaybackEvents.instance.sendSeekTo(PlaybackTimeConstants.getEndOffset())
            // RESTART sends a progress of 0.
            PlaybackState.RESTART -> PlaybackEvents.instance.sendProgress(0L)
            PlaybackState.LIVE -> PlaybackEvents.instance.sendReload()
            PlaybackState.STOP -> PlaybackEvents.instance.sendCloseEpg()
            // No event is sent for an undefined state.
            PlaybackState.UNDEFINED -> {
            }
        }
    }

    /**
     * Tracks the stop of the player and stops it within the given scope.
     * */
    internal fun stopPlayback(activityScope: CoroutineScope, isInPictureInPictureMode: Boolean) {
        PayTvLog.i("stopPlayback ${getLogTag()}")

        analytics.trackEvent(AnalyticsEventType.PLAYER_STOP)

        onStopPlayer(activityScope)
    }

    internal fun getOverlayState(): LiveData<ControlsAction> {
        return overlayLiveData
    }

    internal val errorState: LiveData<ErrorState2>

    internal fun startMiniPlayer() {
        playerController.run {
            PayTvLog.i("startMiniPlayer $tag $autoPlayEnabled ${getAndroid12OrLater()} ${isVisible()} $ended $playlistMode $autoResume $skipIntro ${sessionManager.isShowing()}")
        }

        // Mini player resumes only when all hold: autoplay enabled, Android 12 or later, view
        // visible, playback not ended, auto resume or playlist mode on, skip intro off, and no
        // session dialog showing.
        if (playerController.getAutoPlayEnabled()
            && getAndroid12OrLater()
            && isVisible()
            && !playerController.getEnded()
            && (playerController.getAutoResume() || playerController.getPlaylistMode())
            && !playerController.getSkipIntro()
            && !sessionManager.isShowing()
        ) {
            playerController.run {
                PayTvLog.i("startMiniPlayer started $tag")
                // Reached only when every mini player condition above holds.
                this@PlayerViewModel.navigationEvents.setValue(PlayerEvent2.Resume2)
                analytics.sendGlobalEvent(AnalyticsGlobalEventType.MINI_PLAYER_START)
            }
        }
    }

    fun onStartPlayer() {
        PayTvLog.i("onStartPlayer ${getLogTag()}")

        launch {
            this@PlayerViewModel.playerController.run {
                // Stored before promoteAutoplayOrigin and the new start, so it still holds the
                // item that was playing.
                prevPlayableItem = playableItem
                promoteAutoplayOrigin()
            }

            registerForEvents()
            resetPlayerState()
            handleAgeRestriction()

            // Live content starts playback right away; other content only shows the interface and
            // leaves the start to startMiniPlayer after the session update.
            if (isLivePlaying()) {
                PayTvLog.i("isLivePlaying case [${getLogTag()}]")

                prepareSession()

                startPlayback()
                fetchS4()
            } else {
                // handleAgeRestriction runs a second time here, sequenced after prepareSession.
                runSteps(
                    { prepareSession() },
                    { handleAgeRestriction() }
                )

                this@PlayerViewModel.content.setValue(PlayerUiEvent.ShowPlayerUserInterface)

                updateUserDataOnSessionAndExecuteNextStep {
                    startMiniPlayer()
                }
            }
        }
    }

    private var pendingJob: Job? = null

    /**
     * Switches to the given channel; ignored while the view model is not active.
     * */
    internal fun onZappingChannel(
        lineUpItem: LineUpItem,
        direction: String
    ) {
        // Zapping requests that arrive after unregisterFromEventBus are discarded.
        if (!active) {
            return
        }
        PayTvLog.i("onZappingChannel ${getLogTag()}")

        launch {
            runSteps(
                { setPlayableItem(lineUpItem, direction) },
                {}
            )
        }
    }

    fun unregisterFromEventBus() {
        // Guard makes repeated calls no-ops once unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            PayTvLog.i("unregisterFromEventBus ${getLogTag()}")

            // Cleared before unregistering, so onZappingChannel stops acting from this point.
            this.active = false

            EventBus.getDefault().unregister(this)
        }
    }

    internal val liveData: LiveData<LoadState2>

    /**
     * Whether autoplay is enabled on the [playerController].
     * */
    internal val isPlayerInitialized: Boolean
        get() = this@PlayerViewModel.playerController.getAutoPlayEnabled()

    /**
     * Delegates the recording action to the [contentRepository].
     */
    internal fun performRecordingAction(
        record: Boolean,
        confirmed: Boolean
    ) {
        launch {
            contentRepository.onRecordingStateChanged(record, confirmed)
        }
    }

    /**
     * Attaches the container (that is the [RelativeLayout]) of the player's view.
     * */
    internal fun attachVideoLayout(activity: Activity?, videoLayout: RelativeLayout?) {
        this@PlayerViewModel.playerController.run {
            attachVideoLayout(activity, videoLayout)
        }
    }

    /**
     * Plays the channel that is currently selected.
     * */
    internal fun playCurrentChannelSelected() {
        PayTvLog.i("playCurrentChannelSelected ${getLogTag()}")

        launch {
            runSteps(
                { playCurrentChannelSelected4SecondaryProvider() },
                {}
            )
        }
    }

    internal fun updateLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.i("updateLineUp ${getLogTag()}")

        launch {
            runSteps(
                { contentRepository.updateLineUp(lineUp) },
                {}
            )
        }
    }

    internal val playerState: SharedFlow<PlaybackUpdate>

}
