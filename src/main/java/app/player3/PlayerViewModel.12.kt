package app.player3

import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import app.channel3.android10OrLater
import app.events.ClassReference
import app.extensions.PlayerComponent
import app.extensions.PlayerSession
import app.player.action.LoadState
import app.player.action.PlayerAction
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.ViewAction
import app.player.action.VolumeAction
import player.content.PlayerScreenMode
import app.player.control.PlayerStateAccess
import app.player.events.BackPressedEvent
import app.player.events.CloseEpgEvent
import app.player.events.ClosePlayerEvent
import app.player.events.FastForwardEvent
import app.player.events.FavouriteToggleEvent
import app.player.events.HideChannelEvent
import app.player.events.LiveChannelsResult
import app.player.events.NextChannelEvent
import app.player.events.OnForwardEvent
import app.player.events.OnRewindEvent
import app.player.events.PlaybackStartedEvent
import app.player.events.PreviousChannelEvent
import app.player.events.ResumeEvent
import app.player.events.RewindEvent
import app.player.events.ShowEpgEvent
import app.player.events.ShowSettingsEvent
import app.player.events.ZappingStartEvent
import app.player.events.ZappingStopEvent
import app.player.live.ChannelGuideContract
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import concurrency.ScopeJob
import org.greenrobot.eventbus.Subscribe
import navigation.Analytics
import org.greenrobot.eventbus.ThreadMode
import provider.PlayerStateSubject
import scheduler.RxScheduler
import util.log.info

/**
 * Relays EventBus events, delivered on the main thread, into LiveData and emitted player events.
 * Most handlers do nothing while active is false.
 */
internal class PlayerViewModel(
    private val playerController: PlayerSession,
    private val sessionManager: DialogController,
    private val analytics: PlayerAnalytics,
    private val audioController: PlayerStateAccess,
    private val timeProvider: RxScheduler,
    private val contentRepository: ChannelGuideContract,
    private val audioManager: AudioManager,
    private val uiEvents: PlayerStateSubject<PlayerComponent>,
) : BaseViewModel() {

    private val contentStates = MutableLiveData<PlayerUpdate>()
    private val errorData = MutableLiveData<PlayerAction>()
    private val navigationEvents = MutableLiveData<PlayerEvent2>()
    private val channelEvents = MutableLiveData<VolumeAction>()

    /**
     * Most handlers check this gate and return without side effects while it is false. The info,
     * share, home zone, related content and resume handlers run regardless.
     */
    private var active = false
    private var pendingJob: ScopeJob? = null
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickDeviceVolumeButtonEvent(event: ResumeEvent) {
        if (!active) return
        logTag.info { "onClickDeviceVolumeButtonEvent" }
        // A music stream volume of 0 is treated as muted, and that flag is what gets posted in
        // VolumeControlUpdate.
        val mute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
        if (mute) mute(true) else setAudioMuted(true)
        contentStates.value = PlayerUpdate.VolumeControlUpdate(mute)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickInfoButton(event: NextChannelEvent) {
        logTag.info { "onClickInfoButton" }
        log(playerController.playableItem)
        log(playerController.currentItem)
        showDialog(ShareType.INFO_PREVIEW)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMuteUnmuteButtonEvent(event: PreviousChannelEvent) {
        if (!active) return
        logTag.info { "onClickMuteUnmuteButtonEvent" }
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMuteUnmuteEvent(event: ZappingStartEvent) {
        if (!active) return
        logTag.info { "onClickMuteUnmuteEvent" }
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickPauseButtonEvent(event: ZappingStopEvent) {
        if (!active) return
        logTag.info { "onClickPauseButtonEvent" }
        // The flag is set before pausing, and cleared in the play handler before resuming or
        // loading.
        playerController.isChromecastActive = true
        pausePlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickPlayButtonEvent(event: FavouriteToggleEvent) {
        if (!active) return
        logTag.info { "onClickPlayButtonEvent" }
        playerController.isChromecastActive = false
        launch {
            // For VOD, playback is stopped into the background before the content is loaded again.
            runBranch(
                { if (playerController.isVod) stopPlayback(inBackground = true); playerController.loadContent(); true },
                { resumeContent(); true }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickPlayerAreaEvent(event: HideChannelEvent) {
        logTag.info { "onClickPlayerAreaEvent $event" }
        if (!active) {
            logTag.info { "not active" }
            return
        }
        launch {
            val isEpg = playerController.playableItem?.isGuideTVFakeChannel() ?: false
            logTag.info { "isEpg channel: $isEpg" }
            // A guide channel takes over the tap: it emits the TV guide click and returns before
            // any player-area handling or UI reset.
            if (isEpg) {
                screenEvents.emit(PlayerEvent.OnClickTVGuide)
                contentEvents.value = PlayerUiEvent.OnClickTVGuideEvent
                return@launch
            }
            logTag.info { "isEpg channel: $isEpg" }
            screenEvents.emit(PlayerEvent.OnClickPlayerArea)
            // The embeddedScreen flag is what this VolumeControlUpdate carries, unlike the volume
            // handler, which posts the mute state.
            contentStates.value = PlayerUpdate.VolumeControlUpdate(playerController.embeddedScreen)
            // Before Android 10 in playlist mode, the handler continues only when errorState holds
            // a value and the miniplayer is allowed; a null errorState value yields false and ends
            // the handler here. In every other case the check passes.
            val isCompatible = if (!android10OrLater && playerController.playlistMode) {
                val tag = errorState.value?.let { isMiniplayerAllowed() } ?: false
                tag
            } else {
                true
            }
            logTag.info { "is compatible: $isCompatible" }
            if (isCompatible.not()) return@launch
            logTag.info { "reset ui" }
            // The UI is reset and the view dismissed before the miniplayer check, so both branches
            // start from the same cleared state.
            contentEvents.value = PlayerUiEvent.ResetPlayerUi
            pinEvents.value = ViewAction.Dismiss
            if (isMiniplayerAllowed()) {
                logTag.info { "miniplayer allowed" }
                contentEvents.value = PlayerUiEvent.ShowPlayerControls
                dialogEvents.value = PlayerCommand.ResetPlayer
                // isInBackground is cleared first, so a later tap skips this resume or load unless
                // something sets the flag again.
                if (playerController.isInBackground) {
                    logTag.info { "in background" }
                    playerController.isInBackground = false
                    playerController.isCasting = true
                    val resumed = playerController.isResumeEligible
                    logTag.info { "resume playback: $resumed" }
                    // Resume-eligible content resumes only when canResume is also true; otherwise
                    // content is loaded from scratch.
                    if (resumed) {
                        logTag.info { "resuming content" }
                        runBranch(
                            { true },
                            { if (playerController.canResume) resumeContent(); true }
                        )
                    } else {
                        logTag.info { "loading content" }
                        runBranch(
                            { true },
                            { playerController.loadContent(); true }
                        )
                    }
                }
            } else {
                logTag.info { "miniplayer not allowed" }
                runBranch(
                    { if (playerController.isVod) onBackPressed(); true },
                    { if (playerController.canResume) resumeContent(); true }
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickRecordingButton(event: ShowEpgEvent) {
        // The log is written before the active check, so it appears even when the request is
        // ignored.
        logTag.info { "onClickRecordingButton" }
        if (!active) return
        launch {
            contentRepository.loadSchedule()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickShareButtonEvent(event: ShowSettingsEvent) {
        logTag.info { "onClickShareButtonEvent" }
        log(playerController.playableItem)
        log(playerController.currentItem)
        showDialog(ShareType.SOCIAL_SHARING)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickStopButtonEvent(event: CloseEpgEvent) {
        if (!active) return
        logTag.info { "onClickStopButtonEvent" }
        launch {
            logTag.info { "going to background" }
            stopPlayback(inBackground = true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForward(event: OnForwardEvent) {
        if (!active) return
        // The progress is read from the event before launching. The first branch seeks only for
        // VOD, and the second seeks by segment only for time-shift content.
        val progress = event.progress
        launch {
            runBranch(
                { if (playerController.isVod) seekTo(progress); true },
                { if (playerController.isTimeShift) seekToSegment(progress); true }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenMode(event: BackPressedEvent) {
        if (!active) return
        logTag.info { "onFullScreenMode" }
        // The loading status is posted before switching to full screen.
        errorData.value = PlayerAction.UpdateProcessStatus(LoadState.LOADING)
        setPlayerFullScreenMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoToHomeZoneSettings(event: PlaybackStartedEvent) {
        logTag.info { "onGoToHomeZoneSettings" }
        analytics.sendGlobalEvent(AnalyticsGlobalEventType.HOME_ZONE_PLAYER)
        Analytics.openHomeZoneSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentCollapsed(event: RewindEvent) {
        logTag.info { "onRelatedContentCollapsed" }
        // Zapping is enabled only when related content collapses; dragging and expanding both
        // disable it.
        errorData.value = PlayerAction.OnZappingEnabled(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentDragging(event: FastForwardEvent) {
        logTag.info { "onRelatedContentDragging" }
        errorData.value = PlayerAction.OnZappingEnabled(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentExpanded(event: ClosePlayerEvent) {
        logTag.info { "onRelatedContentExpanded" }
        errorData.value = PlayerAction.OnZappingEnabled(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResumeEvent(event: ClassReference) {
        with(playerController) {
            logTag.info {
                "onResumeEvent, " +
                    "loadRequestSource: $loadRequestSource, " +
                    "fromDeepLink: $fromDeepLink, " +
                    "launch: $event, " +
                    "start screen mode: $startPlayerScreenMode"
            }
        }
        with(playerController) {
            // Retry is posted only when the resumed class is not PlayerActivity, the player
            // started in full screen, and the launch came from a deep link. A class with a null
            // canonical name counts as a different host.
            val host = event.clazz.canonicalName != PlayerActivity::class.java.canonicalName
            val screen = startPlayerScreenMode == PlayerScreenMode.FULL_SCREEN
            val launch = fromDeepLink
            if (host && screen && launch) {
                navigationEvents.value = PlayerEvent2.Retry
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewind(event: OnRewindEvent) {
        if (!active) return
        val progress = event.progress
        launch {
            runBranch(
                { if (playerController.isVod) seekTo(progress); true },
                { if (playerController.isTimeShift) seekToSegment(progress); true }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollLiveChannels(event: LiveChannelsResult) {
        if (!active) return
        launch {
            // Only the first branch emits the channel count; the second does nothing.
            runBranch(
                { screenEvents.emit(PlayerEvent.ScrollLiveChannelsUpdate(event.countChannels)); true },
                { true }
            )
        }
    }

}
