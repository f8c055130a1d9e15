/*
 * Drives one player screen that can show a live channel or a VOD or recording item. Each request
 * goes to the live controller (channelGuide) or the VOD controller (vodController) according to
 * the current item's type, and the results reach the screen through LiveData streams, a shared
 * flow of action events and a picture-in-picture state flow. Nearly all state sits in
 * playerSession, which most methods read and change. A new item passes through onNewContent, the
 * user-data update and checkRequestPin, and only then through the home-zone listener that launches
 * it. Player events arrive through the Rx subscriptions made in refreshPlayerState, and UI events
 * arrive on the EventBus between registerForEvents and unregisterFromEventBus, with the active
 * flag gating most handlers.
 */
package app.player3

import androidx.lifecycle.ViewModel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import app.player.events.ChannelSelectedEmbeddedEvent as ChannelSelectedEvent
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import app.extensions.PlayerSession
import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.extensions.PlayerEvent
import app.format.MediaRepository
import app.homezone3.HomeZoneAndLocationAccessUseCase
import app.playback2.UpdateThumbnailRedirectedURLUseCase as UpdateThumbnailRedirectedUrlUseCase
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.player.action.ControlsAction
import app.player.action.PipUiState
import app.player.action.PlayerEvent as PlayerActionEvent
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.SeekBarAction
import app.player.action.ViewAction
import app.player.action.VolumeAction
import app.player.control.PlayerMuteController
import app.player.control.PlayerStateAccess
import app.player.live.ChannelGuideContract
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.PinParentalUseCase
import app.usecase.user.ClearUserDataUseCase
import app.usecase.user.GetUserPreferencesUseCase
import app.usecase.user.GetUserRightsUseCase
import app.usecases.thumbnails.GetThumbnailMetadataUseCase
import app.viewmodel2.BaseViewModel
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import player.content.PlayerScreenMode
import player.content.isLive
import player.content.isEmbedded
import player.vod.VodPlayerControllerContract
import io.reactivex.Scheduler as RxScheduler
import share.ShareHandler
import user.usecases.GetLocalUserUseCase
import player.content.PlaybackLocation
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import kotlinx.coroutines.launch
import util.log.PayTvLog
import com.melvero.mca.go.R
import app.extensions.PlaybackUpdate
import app.playback8.isDownloadedItem
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import kotlinx.coroutines.flow.first

import app.player.action.ErrorState2
import app.extensions.isCurrentItemLoaded
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.type.CheckState
import app.extensions.isEnabled
import app.config2.GvpConfigFacade
import app.playback2.ThumbnailParameters
import app.security.isNotEmpty
import com.melvero.mca.gvpclient.model.app.pid
import androidx.annotation.StringRes
import app.error.GVPClientException
import app.mute.MuteType
import app.playback2.ThumbnailParameters.ChannelThumbnailParameters
import app.playback2.ThumbnailParameters.PlayableThumbnailParameters
import app.result.Result
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import androidx.lifecycle.viewModelScope
import app.player.action.PlayerAction
import app.player.usecase.ParentalPinState
import app.player.usecase.PinError
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.gvpclient.model.app.AgeRating
import kotlinx.coroutines.delay
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import app.extensions.hasPayload
import kotlinx.coroutines.GlobalScope
import io.reactivex.subjects.BehaviorSubject
import app.playback8.isNearLive
import android.app.Activity
import android.app.Application
import android.widget.RelativeLayout
import app.channel3.android12OrLater
import app.playback.events.PlaybackEvents
import app.playback8.ElapsedTimer
import app.playback8.PlaybackTimeConstants
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import playback.PlaybackState
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import playerstate.ErrorState
import playerstate.AutoplayState
import playerstate.MetadataState
import playerstate.MuteState
import playerstate.PipState
import playerstate.PlayerState
import playerstate.PlayerUiState
import playerstate.PlayerViewState
import playerstate.SessionState
import playerstate.UserInteractionState
import playerstate.ZappingEvent
import playerstate.ZappingState
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import app.extensions.PlayerOverlayState
import app.player.events.OnClickAudioSubtitlesActionItemEvent as OnClickAudioSubtitlesEvent
import app.player.events.PauseEvent
import app.player.events.PlayableItemSelectedEvent
import com.melvero.mca.playerlib.model.exceptions.PlayerOpenCancelledExternallyException
import heartbeat.PlaybackEndedEvent
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.channel3.android10OrLater
import app.events.ClassReference
import app.player.action.LoadState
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
import com.melvero.mca.go.player.ui.PlayerActivity
import navigation.Analytics
import util.log.info
import app.player.events.OnSeekBarNewPositionEvent
import heartbeat.PlaybackRetryEvent
import app.player.events.ReloadEvent
import app.player.events.ShowLineupEvent

/**
 * Coordinates a live control (channelGuide) and a VOD control (vodController). In each
 * executeAction call the first lambda targets the live control and the second the VOD control.
 */
internal class PlayerViewModel(
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    internal val playerSession: PlayerSession,
    private val playerDialogs: DialogController,
    private val playerAnalytics: PlayerAnalytics,
    private val livePlayerDelegate: ChannelGuideContract,
    private val vodPlayerDelegate: VodPlayerControllerContract,
    private val sharingDelegate: ShareHandler,
    private val playerDisposable: DisposableHolder,
    private val audioManager: AudioManager,
    private val videoInfoProvider: MediaRepository,
    private val pinParentalUseCase: PinParentalUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val getUserPreferencesUseCase: GetUserPreferencesUseCase,
    private val isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val resetUserUseCase: ClearUserDataUseCase,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val getHomeZoneAndLocationAccessStateUseCase: HomeZoneAndLocationAccessUseCase,
    private val isParentalPinNoCacheEnabled: () -> Boolean,
    private val getIsMuteByUserUseCase: PlayerStateAccess,
    private val setIsMuteByUserUseCase: PlayerMuteController,
    private val updateThumbnailRedirectedURLUseCase: UpdateThumbnailRedirectedUrlUseCase,
    private val getThumbnailMetadataUseCase: GetThumbnailMetadataUseCase,
    private val updateApplicationCheckNetworkUseCase: UpdateApplicationCheckNetworkUseCase,
    private val getApplicationChecksCurrentStateUseCase: GetApplicationChecksCurrentStateUseCase,
    private val isMiniplayerPIPEnabled: () -> Boolean,
    private val rxScheduler: RxScheduler,
    private val coroutineScope: CoroutineScope
) : BaseViewModel(dispatcher = Dispatchers.Main, coroutineScope = coroutineScope) {

    // True only between registerForEvents and unregisterFromEventBus. Most @Subscribe handlers and
    // onChannelZapped return at once while it is false. onClickInfoButton,
    // onClickShareButtonEvent, onGoToHomeZoneSettings, the three related-content handlers and
    // onResumeEvent do not check it.
    private var active: Boolean = false

    // Cancelled and set to null by releaseResources.
    private var pendingJob: Job? = null

    // Main navigation stream for the screen. Most writers use value, so a new value reaches active
    // observers before the next statement runs; openInfoPreview uses postValue instead. The
    // playerState mediator also reads it and turns OnPlayCompleted into Completed.
    internal val navigationEvents: MutableLiveData<PlayerEvent2> = MutableLiveData()
    private val contentState: LiveData<PlayerEvent2> get() = navigationEvents

    // UI events for the player interface: thumbnails and show, hide or reset of the controls.
    // updateViewForScreenMode sets it to null for FULL_SCREEN, so observers must accept a null
    // value.
    internal val contentEvents: MutableLiveData<PlayerUiEvent> = MutableLiveData()
    private val screenState: LiveData<PlayerUiEvent> get() = contentEvents

    // Created with no replay and no buffer. emit therefore suspends until every current collector
    // has taken the event, and an event emitted while nothing collects is dropped.
    // userInteractionState and autoplayState are filtered views of it, and screenEvents exposes
    // the same flow.
    private val actionChannel: MutableSharedFlow<PlayerActionEvent> = MutableSharedFlow()
    private val actionFlow: SharedFlow<PlayerActionEvent> = actionChannel.asSharedFlow()

    // Last screen mode written by updateViewForScreenMode. The playerScreenMode getter starts the
    // first update while this is still null.
    private val playbackSourceData: MutableLiveData<PlayerScreenMode> = MutableLiveData()

    // Feeds the playerState and uiState mediators, and getOverlayState returns it read-only.
    internal val controlsActions: MutableLiveData<ControlsAction> = MutableLiveData()
    private val controlsActionsLiveData: LiveData<ControlsAction> get() = controlsActions

    // Seek bar actions for the screen; nothing in this class writes to it.
    internal val seekBarEvents: MutableLiveData<SeekBarAction> = MutableLiveData()
    private val seekBarEventsLiveData: LiveData<SeekBarAction> get() = seekBarEvents

    internal val viewActions: MutableLiveData<ViewAction> = MutableLiveData()
    private val viewActionsLiveData: LiveData<ViewAction> get() = viewActions

    // Carries UpdateVolumeControlButton from the volume and player-area handlers.
    // onClickPlayerAreaEvent reads its current value (through updateState) in its compatibility
    // check.
    internal val contentStates: MutableLiveData<PlayerUpdate> = MutableLiveData()
    private val updateState: LiveData<PlayerUpdate> get() = contentStates

    // A null value means that no error is shown: retryPlayback clears it this way, and
    // updateViewForScreenMode checks for null before it allows remote autoplay.
    internal val errorEvents: MutableLiveData<app.player.action.ErrorState2> = MutableLiveData()
    private val errorState2: LiveData<app.player.action.ErrorState2> get() = errorEvents

    // Source of the zappingEvent mediator. It also carries UpdateProcessStatus(LOADING) from the
    // close-button and full-screen handlers.
    internal val playerActions: MutableLiveData<PlayerAction> = MutableLiveData()
    private val playerActionsLiveData: LiveData<PlayerAction> get() = playerActions

    internal val playerCommands: MutableLiveData<PlayerCommand> = MutableLiveData()
    private val playerCommandsLiveData: LiveData<PlayerCommand> get() = playerCommands

    // Read by audioEvents, which maps each action to a MuteState for muteState.
    internal val volumeActions: MutableLiveData<VolumeAction> = MutableLiveData()
    private val volumeActionsLiveData: LiveData<VolumeAction> get() = volumeActions

    // Changed only by copying the current value: updatePlaybackState sets isPlaying and the
    // location, and setFrwdBlocked sets the block flag. isPlayerActive reads isPlaying here, and
    // pipActionsState maps every value.
    internal val _pipUiState: MutableStateFlow<PipUiState> =
        MutableStateFlow(PipUiState())
    private val pipUiState: StateFlow<PipUiState> = _pipUiState.asStateFlow()

    // Cancelled with the given exception by cancelLaunch.
    private var contentJob: Job? = null

    // Cancelled together with contentJob in cancelLaunch.
    private var pinJob: Job? = null
    // Cancelled by cancelLaunch, by fireOnStopPlayer and by onCleared.
    private var autoplayJob: Job? = null

    // Runs once every field above has been initialised.
    init {
        // Fields declared below this block, such as audioEvents and the mediators, are not yet
        // initialised here. getPreferencesValues assigns the lateinit preferencesJob, which
        // onCleared cancels without a check.
        getPreferencesValues()
    }


    // Suspends because the home-zone listener calls it from its collector. A deep-link or PiP
    // session gets the loading cover instead of the home zone view. In every other case the remote
    // content is stopped but the player view is left open.
    internal suspend fun stopAndShowHomeZoneView() {
        getLogTag()

        when {
            playerSession.fromDeepLink -> {
                stopAndShowLoadingCoverView()
            }

            else -> {
                if (playerSession.playbackOrigin == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) {
                    showAutoplayOffForEmbeddedHomeAutoplay()
                }
                // For embedded home autoplay this follows the autoplay-off events, so the home
                // zone view is the last navigation value.
                navigationEvents.value = PlayerEvent2.ShowHomeZoneView( playerSession.playableItem)
                // closeRemoteContent(true, false) reaches stopPlayback with stopRemoteContent =
                // true, destroyLocalPlayer = true (its default) and hasToClosePlayerView = false.
                closeRemoteContent(true, false) }

        }

        // Goes into the behaviour subject that subscribeToPlayerEvents observes, so
        // playerStateHandler receives it on rxScheduler. The subject also keeps it as the latest
        // value for later subscribers.
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled( false))
    }

    // Four checks must all pass: the session is embedded, isCastAvailable (the matching
    // controller's isCasting) is true, the player type is live and the live controller reports
    // playing. Only then are the live text and the volume button shown.
    private suspend fun emitShowEmbeddedLiveTextAndVolumeIfNeeded() {
        getLogTag()
        if (!playerSession.isEmbeddedMode) return
        if (!isCastAvailable()) return
        val playableItemType = playerSession.playerType ?: return

        if (!playableItemType.isLive()) return

        if (livePlayerDelegate.isPlaying()) {
            getLogTag()
            emitShowEmbeddedLiveTextAndVolume()
        }
    }

    // Defaults to leaving remote content running. The parental PIN paths pass true so that the
    // remote side stops as well.
    private suspend fun stopAndShowLoadingCoverView( stopRemoteContent: Boolean = false) {
        getLogTag()
        navigationEvents.value = PlayerEvent2.ShowLoadingCoverView(
                playerSession.playableItem, true, false
        )
        // The player view stays open here, because hasToClosePlayerView is passed as false.
        closeRemoteContent(stopRemoteContent, false)
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled( false))
    }


    // For callers that must not wait. onLoading, for example, goes on to set playlistMode while
    // this coroutine runs on its own.
    private fun emitShowEmbeddedLiveTextAndVolumeSuspended() {
        getLogTag()

        launch { emitShowEmbeddedLiveTextAndVolume() }
    }


    // Used when playback is confirmed live in an embedded player (onStarted, onLoading).
    private suspend fun emitShowEmbeddedLiveTextAndVolume() {
        getLogTag()

        // liveTextState only appears in the visibility logs; the show or hide decision does not
        // read it.
        liveTextState = true

        emitEmbeddedLiveTextVisibilityUpdate()

        // audioEvents maps ResetVolume to MuteState.ShowButton.
        volumeActions.value = VolumeAction.ResetVolume

    }

    // Picks the branch from playerSession.playableItem as it is at the time of the call. isLive is
    // tested first, so an item that reports both flags takes the live branch. A null item, or one
    // that is neither live nor VOD or recording, runs no branch and returns Unit. Callers that
    // need a value write it from inside the lambdas, as isPlaying does.
    private suspend fun executeAction(onLive: suspend () -> Unit, onVoD: suspend () -> Unit) {
        val contentToPlay = playerSession.playableItem

        if (contentToPlay != null) {
            if (contentToPlay.isLive) onLive()
            else if (contentToPlay.isVodOrRecording) onVoD()
            else getLogTag()
        } else {
            getLogTag()
        }
    }

    // The parts of this class read the constructor values under other names as well.
    internal val channelGuide: ChannelGuideContract get() = livePlayerDelegate
    internal val vodController: VodPlayerControllerContract get() = vodPlayerDelegate
    internal val locationAccessSource: HomeZoneAndLocationAccessUseCase get() = getHomeZoneAndLocationAccessStateUseCase
    internal val analytics: PlayerAnalytics get() = playerAnalytics
    internal val screenEvents: MutableSharedFlow<PlayerActionEvent> get() = actionChannel
    // Written only by notifyPlayerStateReset, which posts Close.
    private val navigateToActivityLiveData: MutableLiveData<PlayerEvent2> = MutableLiveData()

    // Live branch of setPlayerFullScreenMode.
    private suspend fun setFullScreenModeFirstStep() {
        channelGuide.enterFullscreenMode()
    }

    // VOD branch of setPlayerFullScreenMode.
    private suspend fun setFullScreenModeSecondStep() {
        vodController.enterFullscreenMode()
    }

    // restoring holds the new PiP flag. On leaving PiP (false), playback resumes unless autoResume
    // is set, the view switches to FULL_SCREEN and the mini-player-to-fullscreen analytics event
    // is sent. In both cases the matching controller then exits fullscreen mode, after the view
    // update.
    private suspend fun pictureInPictureModeChangeJob(
        restoring: Boolean,
        session: PlayerSession
    ) {
        if (!restoring) {
            if (!session.autoResume) {
                resumePlayback()
            }
            updateViewForScreenMode(PlayerScreenMode.FULL_SCREEN)
            analytics.sendAnalyticsEvent(AnalyticsGlobalEventType.MINI_PLAYER_TO_FULLSCREEN)
        }
        executeAction(
            onLive = { channelGuide.exitFullscreenMode() },
            onVoD = { vodController.exitFullscreenMode() }
        )
    }

    // Writes the live controller's playing flag into the holder. isLivePlaying reads the element
    // after this call returns.
    private suspend fun isPlayingQuery(holder: Ref.ObjectRef<Boolean>) {
        holder.element = channelGuide.isPlaying()
    }

    // Same as isPlayingQuery, but asks the VOD controller.
    private suspend fun isPlayingQueryRetry(holder: Ref.ObjectRef<Boolean>) {
        holder.element = vodController.isPlaying()
    }

    // A live item whose player plays: a film is never on the live path, though the box it is sent to plays a channel.
    private suspend fun isLivePlaying(): Boolean = playerSession.isLive && Ref.ObjectRef<Boolean>().also { isPlayingQuery(it) }.element

    // Unlike isLivePlaying, it does not look at the item type and always asks the VOD controller.
    // updateViewForScreenMode uses it.
    internal suspend fun isVodPlaying(): Boolean = Ref.ObjectRef<Boolean>().also { isPlayingQueryRetry(it) }.element

    // Sets hasToClosePlayerView to false by default, which overrides stopPlayback's default of
    // true. destroyLocalPlayer keeps its default of true.
    private suspend fun closeRemoteContent(stopRemoteContent: Boolean, hasToClosePlayerView: Boolean = false) =
        stopPlayback(stopRemoteContent = stopRemoteContent, hasToClosePlayerView = hasToClosePlayerView)

    // The item's own rating decides whether the parental PIN is asked before playing.
    private fun handleAgeRestriction() = checkRequestPin(false, playerSession.playableItem?.ageRating)

    // Runs when the age-rating dialog is cancelled: remote content stops and the loading cover is
    // shown.
    private suspend fun showParentalPinStep() {
        stopAndShowLoadingCoverView(stopRemoteContent = true)
    }

    // Runs when the first-use PIN dialog is cancelled: Close is posted to the activity stream,
    // then playback stops behind the loading cover.
    private suspend fun parentalPinNeverConfiguredStep() {
        notifyPlayerStateReset()
        stopAndShowLoadingCoverView(stopRemoteContent = true)
    }

    // Live branch of volume(): calls the live controller's onStart.
    private suspend fun muteFirstStep() {
        channelGuide.onStart()
    }

    // VOD branch of volume(): calls the VOD controller's onStart.
    private suspend fun muteSecondStep() {
        vodController.onStart()
    }

    // Live branch of cancelLaunch: passes the cancellation exception on to the live controller.
    private suspend fun cancelPreviousContentLaunchStep(e: CancellationException) {
        channelGuide.onCancelled(e)
    }

    // VOD branch of cancelLaunch.
    private suspend fun cancelPreviousContentLaunchNoop() {
        // Intentionally empty.
    }

    // Live branch of onChannelSelectedEmbeddedEvent: moves the guide to the event's item in the
    // event's direction.
    private suspend fun channelSelectedEmbeddedStep(event: ChannelSelectedEvent) {
        channelGuide.onNavigate(event.playableItem, event.direction)
    }

    // Does not set a navigation value. It only stops, with keepCurrentState passed as
    // stopRemoteContent, and disables the controls. retryPlayback calls it with true when autoplay
    // is off.
    internal fun stopAndShowLoadingCover(keepCurrentState: Boolean = false) {
        this.launch {
            closeRemoteContent(keepCurrentState)
            playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(false))
        }
    }

    /**
     * The playback status check is launched before playerDisposable is cleared and the session is
     * reset. The two stop steps run in the activity scope after the event bus is unregistered.
     */
    internal fun fireOnStopPlayer(activityScope: CoroutineScope = viewModelScope) {
        PayTvLog.instance.d(logTag)
        // Checked before the session reset below, because the check reads
        // playerSession.isVodOrRecording.
        activityScope.launch { setNetworkCheckToNotCheckedIfPending() }
        // Disposes the subscriptions made by refreshPlayerState, so controller and subject events
        // stop reaching the handlers.
        playerDisposable.clear()
        autoplayJob?.cancel()
        playerSession.apply {
            adsPending = true
            resetSession()
            resetPlaybackOrigin()
        }
        // Also sets active to false, so EventBus handlers that are already queued return without
        // acting.
        this.unregisterFromEventBus()
        activityScope.launch {
            executeAction(
                { fireOnStopPlayerFirstStep() },
                { fireOnStopPlayerSecondStep() }
            )
        }
    }

    // Passes the profile to setPinCode on the controller that matches the current item.
    internal suspend fun onSubtitleChanged(profile: String) {
        executeAction(
            { channelGuide.setPinCode(profile) },
            { vodController.setPinCode(profile) }
        )
    }

    // A call with no arguments, such as those in onClickCloseButtonEvent and closePlayer, resolves
    // to this overload rather than to the suspend one, because Kotlin prefers the candidate that
    // needs no default values. Those callers therefore also reset the session and the PIN
    // attempts.
    internal fun stopPlayback() {
        playerSession.apply {
            resetSession()
            applyNavigationOrigin()
        }
        pinParentalUseCase.resetAttempts()
        PayTvLog.instance.d(logTag)
        // Uses stopPlayerDelegate's defaults, so all three stop flags are false.
        launch { stopPlayerDelegate() }
    }

    // Shows the error through showError (Back, then the error, then the player UI) and always
    // sends the PLAYER_ERROR analytics event. The description defaults to R.string.player_error.
    private fun showErrorMessage(message: String? = null, descriptionRes: Int = R.string.player_error) {
        this.showError(descriptionRes, message)
        playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_ERROR)
    }

    // The live metadata branch is taken only when the session item has both a line-up live channel
    // and a live schedule. Otherwise the passed playableItem is shown. The value named subtitle is
    // the selected audio codec and is sent as audioCodecPlayed.
    private suspend fun openInfoPreview(playableItem: PlayableItem, playerActionAfterDismiss: (() -> Unit)?) {
        val subtitle = playerSession.playbackTracks.selectedAudioCodec
        val playbackInfo = playerSession.getPlaybackQuality()
        PayTvLog.instance.d(logTag, "openInfoPreview: subtitle -> $subtitle  playbackInfo -> $playbackInfo")
        val liveChannel = playerSession.playableItem?.lineUpItem?.liveChannel
        val liveSchedule = playerSession.playableItem?.liveSchedule
        if (liveChannel != null && liveSchedule != null) {
            log(liveChannel)
            log(liveSchedule)
            // Fills an empty stream list on the live channel object itself from the session's
            // videoList before that channel is handed to the dialog.
            if (liveChannel.streams.isEmpty()) {
                liveChannel.streams = playerSession.videoList as List<LiveStream>
            }
            // With postValue, the event is delivered later on the main thread, and a second post
            // before delivery replaces it.
            navigationEvents.postValue(
                PlayerEvent2.ShowMetadata(
                    liveSchedule = liveSchedule,
                    liveChannel = liveChannel,
                    qualityPlayed = playbackInfo,
                    audioCodecPlayed = subtitle,
                    actionAfterDismiss = playerActionAfterDismiss
                )
            )
            return
        }
        log(playableItem)
        navigationEvents.postValue(
            PlayerEvent2.ShowPlayableItemMetadata(
                playableItem = playableItem,
                qualityPlayed = playbackInfo,
                audioCodecPlayed = subtitle,
                actionAfterDismiss = playerActionAfterDismiss
            )
        )
    }

    // The positional call in the suspend stopPlayback maps stopRemoteContent to tryPredict,
    // destroyLocalPlayer to uiOnly and hasToClosePlayerView to stopStreaming.
    private suspend fun stopPlayerDelegate(tryPredict: Boolean = false, uiOnly: Boolean = false, stopStreaming: Boolean = false) {
        PayTvLog.instance.d(logTag)
        val deferred = executeAction(
            { channelGuide.stopPlayback(tryPredict, uiOnly, stopStreaming) },
            { vodController.stopPlayback(tryPredict, uiOnly, stopStreaming) }
        )
        // executeAction returns Unit, so this returns Unit once the chosen controller's
        // stopPlayback has returned.
        return deferred
    }

    private suspend fun pause() {
        executeAction({ channelGuide.pause() }, { vodController.pause() })
    }

    // Posts the play-button state and updates the PiP state. isPlaying here is what isPlayerActive
    // reports, so it decides whether the PIN dialogs are shown. A remote location makes
    // pipActionsState report isCasting.
    internal fun updatePlaybackState(isPlaying: Boolean, isRemote: Boolean) {
        controlsActions.postValue(ControlsAction.TogglePlayButton(isPlaying, isRemote))
        _pipUiState.value = _pipUiState.value.copy(
            isPlaying = isPlaying,
            playbackLocation = if (isRemote) {
                PlaybackLocation.REMOTE
            } else {
                PlaybackLocation.LOCAL
            }
        )
    }
    internal var playbackJob: Job? = null
    private var pendingTask: Job? = null

    // Sets skipIntro, which makes performAction ignore actions and blocks startMiniPlayer.
    // fromDeepLink also tracks the PiP flag (see onPictureInPictureChanged), so a PiP or deep-link
    // session stops and goes full screen while any other session only pauses.
    private fun pauseIfRunningInFullScreenOrStopIfRunningInPip() {
        PayTvLog.instance.d("${this.getLogTag()}::pauseIfRunningInFullScreenOrStopIfRunningInPip startsInFullScreen = ${playerSession.fromDeepLink}")
        playerSession.skipIntro = true
        launch {
            if (playerSession.fromDeepLink) {
                // The explicit arguments select the suspend overload, with remote stop on, local
                // destroy off and view close off, so the session is not reset.
                stopPlayback(true, false, false)
                setPlayerFullScreenMode()
            } else {
                pause()
            }
        }
    }

    // The live and VOD pause actions are separate types that receive this view model.
    private fun pausePlayer() {
        launch {
            executeAction({ PausePlayerLambda(this@PlayerViewModel)() },
                { PausePlayerAltLambda(this@PlayerViewModel)() })
        }
    }

    // Live content and VOD content are provided by different sources
    private suspend fun getPlaybackSource(): Observable<PlaybackUpdate> =
        if (playerSession.isLive) {
            channelGuide.getPlayerStateFlow()
        } else {
            vodPlayerDelegate.getPlayerStateFlow()
        }

    // Only shows the autoplay-off state; it does not call a controller's pause.
    internal suspend fun pausePlayerWithSession() {
        PayTvLog.instance.d("${this.getLogTag()}::pausePlayerWithSession")
        showAutoplayOffForEmbeddedHomeAutoplay()
    }

    // Same handling as processPlayerErrorState; both run processErrorStateGeneral.
    internal suspend fun processPlayerState(state: PlayerEvent) {
        PayTvLog.instance.d("${this.getLogTag()}::processPlayerState")
        processErrorStateGeneral(state)
    }

    internal suspend fun processPlayerErrorState(state: PlayerEvent) {
        PayTvLog.instance.d("${this.getLogTag()}::processPlayerErrorState")
        processErrorStateGeneral(state)
    }

    // Called for each merged controller event on rxScheduler. The progress handling runs in its
    // own coroutine, so the Rx callback does not wait for it.
    private fun handleMediaEvent(event: PlaybackUpdate) {
        PayTvLog.instance.d(
            "${this.getLogTag()}::handleMediaEvent player state = $event"
        )

        launch { playerProgressStateHandler(event) }

    }

    // Reads only the first home-zone emission, and treats a null one as AT_HOME. When the item is
    // blocked in that zone, every error is dropped, and the home-zone listener shows its own view
    // instead.
    private suspend fun processErrorStateGeneral(state: PlayerEvent) {
        PayTvLog.instance.d("${getLogTag()}::processErrorStateGeneral")

        val homezone = getHomeZoneStateUseCase.observeHomeZone().first()
        val homeZoneStatus = homezone?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME

        if (playerSession.playableItem.isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
            PayTvLog.instance.d("${getLogTag()}::processErrorStateGeneral RETURN due to HomeZoneStatus")
            return
        }

        when (state) {
            is PlayerEvent.OnVodGenericError -> {
                // Deleting the URL is launched, not awaited, so the error is shown without waiting
                // for it.
                this.deleteRedirectedUrl()
                showErrorMessage(descriptionRes = state.errorMessage)
            }

            is PlayerEvent.OnLiveGenericError -> {
                this.deleteRedirectedUrl()
                // Live generic errors allow a retry; VOD generic errors go to the description
                // dialog without one.
                postSimpleError(state.errorMessage, true)
            }

            is PlayerEvent.OnChromeCastGenericError -> {
                // Cast errors show nothing here; onCastError only releases resources and clears
                // state.
                onCastError(state.castErrorType)
            }

            is PlayerEvent.ShowError -> {
                showErrorMessage(descriptionRes = state.errorMessage)
            }

            is PlayerEvent.StopPlayerAndShowError -> {
                showErrorMessage(state.message)
            }

            is PlayerEvent.OnNetworkError -> {
                // A network error shows a title and a message, with retry off.
                postError(state.errorTitle, state.errorMessage)
            }

            is PlayerEvent.OnGenericError -> {
                this.postSimpleError(state.errorMessage)
            }

            is PlayerEvent.OnPlaybackIdError -> {
                // A playback-ID error also releases resources and dismisses the secondary dialog
                // before the renew-playback error is shown.
                this.postErrorAndClose(state.errorMessage)
            }

            else -> {}
        }
    }

    // Updates only the block flag of the PiP state.
    internal fun setFrwdBlocked(isFRWDBlocked: Boolean) {
        _pipUiState.value = _pipUiState.value.copy(isFRWDBlocked = isFRWDBlocked)
    }

    // Fetches the user first. The rights are fetched only when there is no item or the item is not
    // downloaded; otherwise userRights becomes null.
    private suspend fun updateUserDataOnSession() {
        playerSession.user = getLocalUserUseCase.fetchUser()
        val item = playerSession.playableItem
        // Downloaded items keep no user rights
        playerSession.userRights = (
            if (item == null || !item.isDownloadedItem) getUserRightsUseCase.getUserRights() else null
        )
    }

    // onNewContent calls this before updateUserDataOnSessionAndExecuteNextStep, so the null user
    // makes that step fetch the user again.
    private fun resetUserData() {
        resetUserUseCase.clearUserData()
        playerSession.user = null
    }

    // Example: with the item loaded, ended = true and prepared = true, the lambda yields true and
    // the content is set again. With the item loaded and not ended, it yields false and the
    // listener only watches for blocking.
    private suspend fun resumePlayback() {
        PayTvLog.instance.d("${getLogTag()}::resumePlayback")
        // Handed over as a lambda rather than a value, so the check runs only when
        // setPlayableContentListeningNetworkAndHomeZoneIfPossible calls it. A reload need always
        // applies. A restart applies only while playback is not blocked.
        val hasToSetPlayableContent: suspend () -> Boolean = {
            !playerSession.isCurrentItemLoaded() || (playerSession.ended && playerSession.prepared)
        }
        setPlayableContentListeningNetworkAndHomeZoneIfPossible(hasToSetPlayableContent)
        // Set once the listener has been launched; the content itself may start later in that
        // listener.
        playerSession.paused = false
    }

    // At most one listener runs at a time. It is cancelled before a new one is launched and also
    // when updateViewForScreenMode runs again, after which content waiting in it does not start.
    private var listeningNetworkAndHomeZoneJob: Job? = null
    // Replaced in onStarted and cancelled in onCleared.
    private var uiEventsJob: Job? = null
    // Null before the first updateViewForScreenMode and false after it, so only later calls reset
    // the UI.
    private var isFirstLoad: Boolean? = null
    // Set true by emitShowEmbeddedLiveTextAndVolume and false by
    // emitHideEmbeddedLiveTextAndVolume; it is only logged.
    private var liveTextState: Boolean = false


    // Records the mode, resets the UI and cancels the home-zone listener on every call after the
    // first, and then picks one navigation value. A loaded item gets ShowEmbeddedContent, with the
    // third argument true only if it runs remotely, no error is set and autoplay is on. A trailer
    // while casting also gets ShowEmbeddedContent. A disabled session gets nothing. Any other
    // session gets ShowContentInfo.
    private suspend fun updateViewForScreenMode(playerScreenMode: PlayerScreenMode) {
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => $playerScreenMode")
        playerSession.breadcrumb.playerScreenMode = playerScreenMode

        // An explicit false means the mode was already set once, so the controls are reset
        if (isFirstLoad == false) {
            contentEvents.value = PlayerUiEvent.ResetPlayerUi
            listeningNetworkAndHomeZoneJob?.cancel()
        } else {
            isFirstLoad = false
        }
        when (playerScreenMode) {
            // FULL_SCREEN clears the UI event to null; the embedded modes leave it as it is.
            PlayerScreenMode.FULL_SCREEN -> contentEvents.value = null
            PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY, PlayerScreenMode.EMBEDDED_PLAYLIST -> Unit
        }
        playbackSourceData.value = playerScreenMode
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => current ${playerSession.playableItem?.log()}")
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => playable ${playerSession.playableItem?.log()}")
        // Example: a loaded item running on the remote side, with errorEvents null and autoplay
        // on, gets ShowEmbeddedContent(item, true, true). The same item with an error present gets
        // false as the third argument.
        if (playerSession.isCurrentItemLoaded()) {
            navigationEvents.value = PlayerEvent2.ShowEmbeddedContent(
                playerSession.playableItem,
                true,
                isRunningOnRemote() && errorEvents.value == null && playerSession.autoPlayEnabled
            )
            return
        }
        if (playerSession.isTrailer && isCastAvailable()) {
            navigationEvents.value = PlayerEvent2.ShowEmbeddedContent(
                playerSession.playableItem,
                true,
                isRunningOnRemote()
            )
            return
        }
        if (!playerSession.isEnabled()) {
            return
        }
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => show content info")
        navigationEvents.value = PlayerEvent2.ShowContentInfo(playerSession.playableItem)
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => content mode ${playerSession.playerType}")
        // After the content info, the live text and volume are hidden only if the item runs
        // remotely, the VOD controller and the live controller both report playing, and the player
        // type is live.
        if (!isRunningOnRemote()) {
            return
        }
        if (!isVodPlaying()) {
            return
        }
        val contentMode = playerSession.playerType
        if (contentMode == null || !contentMode.isLive()) {
            return
        }
        if (!livePlayerDelegate.isPlaying()) {
            return
        }
        emitHideEmbeddedLiveTextAndVolume()
    }

    // Only VOD or recording sessions change the check state, and only from CHECKING to
    // NOT_CHECKED; any other state is left as it is.
    internal suspend fun setNetworkCheckToNotCheckedIfPending() {
        if (playerSession.isVodOrRecording) {
            val currentState = getApplicationChecksCurrentStateUseCase.invoke()
            if (currentState.network == CheckState.CHECKING) {
                updateApplicationCheckNetworkUseCase.invoke(CheckState.NOT_CHECKED)
            }
        }
    }

    // Asks for five preference types and writes each returned value into playerSession. An
    // unhandled type is skipped.
    private fun getPreferencesValues() {
        preferencesJob = launch {
            PayTvLog.d(getLogTag(), "getPreferencesValues")
            getUserPreferencesUseCase.getUserPreferences(
                listOf(
                    UserPreferenceType.AUDIO, UserPreferenceType.SUBTITLE,
                    UserPreferenceType.AUTOPLAY, UserPreferenceType.AUDIO_DESCRIPTION, UserPreferenceType.CLEAR_SPEECH
                )
            ).map { values ->
                PayTvLog.d(getLogTag(), "getPreferencesValues => success ${values.size}")
                for (value in values) {
                    PayTvLog.d(getLogTag(), "getPreferencesValues => ${value.type}")
                    val playerSession = playerSession
                    when (value.type) {
                        UserPreferenceType.AUDIO -> {
                            // When no preferred order exists yet, the default order is copied with
                            // the audio field replaced. A SUBTITLE entry handled later then builds
                            // on that copy.
                            playerSession.playbackTracks.preferredLanguageOrder = (playerSession.playbackTracks.preferredLanguageOrder ?: playerSession.playbackTracks.defaultLanguageOrder).copy(audio = value.preferenceValue)
                        }

                        UserPreferenceType.SUBTITLE -> {
                            playerSession.playbackTracks.preferredLanguageOrder = (playerSession.playbackTracks.preferredLanguageOrder ?: playerSession.playbackTracks.defaultLanguageOrder).copy(subtitle = value.preferenceValue)
                        }

                        UserPreferenceType.AUTOPLAY -> {
                            // String.toBoolean is true only for the text true, in any case, so any
                            // other value turns autoplay off.
                            playerSession.autoPlayEnabled = value.preferenceValue.toBoolean()
                        }

                        UserPreferenceType.AUDIO_DESCRIPTION -> {
                            playerSession.playbackTracks.audioDescriptionSelected = value.preferenceValue.toBoolean()
                        }

                        UserPreferenceType.CLEAR_SPEECH -> {
                            playerSession.playbackTracks.clearSpeechSelected = value.preferenceValue.toBoolean()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // Calls launchContent; only the home-zone listener reaches it.
    private suspend fun setPlayableContentAndPlay() {
        PayTvLog.d(getLogTag(), "setPlayableContentAndPlay")
        // The content is launched: its videos are loaded and it starts once ready.
        launchContent()
    }

    internal suspend fun setPlayableContentListeningNetworkAndHomeZoneIfPossible(
        hasToSetPlayableContent: suspend () -> Boolean = { true },
    ) {
        PayTvLog.d(getLogTag(), "setPlayableContentListeningNetworkAndHomeZoneIfPossible")
        // Shared with the listening job, which sets the content only once
        var shouldSetPlayableContent = hasToSetPlayableContent()
        // Ensures that an earlier listener cannot also start the content.
        listeningNetworkAndHomeZoneJob?.cancel()
        // The listener stays active after playing. Later emissions only act when they block the
        // item, and when hasToSetPlayableContent returned false it never plays at all.
        listeningNetworkAndHomeZoneJob = launch {
            // Example: the first emission is out of zone and the item is blocked, so the home zone
            // view shows and the flag stays true. A later AT_HOME emission then shows the loading
            // cover and launches the content once.
            getHomeZoneStateUseCase.observeHomeZone().collect {
                // Out of the home zone an item blocked there is not played: the home zone view shows.
                if (playerSession.playableItem.isHomeBlockingByHomeZoneStatus(it?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME)) {
                    stopAndShowHomeZoneView()
                } else if (shouldSetPlayableContent) {
                    shouldSetPlayableContent = false
                    // The loading cover replaces a home zone view shown before. It is set, not left to
                    // the delegate's posted cover, which a later post can overwrite before delivery.
                    navigationEvents.value = PlayerEvent2.ShowLoadingCoverView(playerSession.playableItem, true, false)
                    setPlayableContentAndPlay()
                }
            }
        }
    }


    // The item is stored before initPlayerSession, so executeAction picks its controller from the
    // new item.
    private suspend fun startPlayback(playableItem: PlayableItem) {
        PayTvLog.i(getLogTag())
        log(playableItem)
        playerSession.playableItem = playableItem
        // Clears the session state left by the previous item before the new one is prepared.
        playerSession.resetState()

        PayTvLog.i(getLogTag())
        // Calls skipForward on the controller that matches the new item.
        initPlayerSession()
    }

    // Within one coroutine, the network check is reset first, then the view switches to embedded
    // home autoplay, and then the matching controller's autoplay step runs.
    private fun updateEmbeddedAutoplayScreen() {
        PayTvLog.i(getLogTag())
        launch {
            setNetworkCheckToNotCheckedIfPending()
            updateViewForScreenMode(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
            executeAction(
                { EmbeddedAutoplayModeFirstStep(this@PlayerViewModel)() },
                { EmbeddedAutoplayModeSecondStep(this@PlayerViewModel)() })
        }
    }

    // Does nothing when fromDeepLink already equals the new PiP flag, so a session started with
    // fromDeepLink true that enters PiP counts as unchanged.
    private fun onPictureInPictureChanged(isInPictureInPictureMode: Boolean) {
        PayTvLog.i(getLogTag())
        if (playerSession.fromDeepLink == isInPictureInPictureMode) {
            PayTvLog.i(getLogTag(), "picture in picture mode unchanged")
            return
        }

        // fromDeepLink and minimized both follow the PiP flag from here on, which
        // pauseIfRunningInFullScreenOrStopIfRunningInPip and checkRequestPin read.
        playerSession.fromDeepLink = isInPictureInPictureMode

        playerSession.minimized = isInPictureInPictureMode
        launch {
            pictureInPictureModeChangeJob(isInPictureInPictureMode, playerSession)
        }
    }

    // Posts Close to the activity navigation stream.
    private fun notifyPlayerStateReset() {
        navigateToActivityLiveData.value = PlayerEvent2.Close
    }

    // Clears the old disposables first, so calling this again does not leave duplicate
    // subscriptions. The merged controller events and the subject events are then subscribed
    // again.
    private fun refreshPlayerState() {
        PayTvLog.i(getLogTag())
        playerDisposable.clear()
        with(playerDisposable) {
            add(subscribeToMergedEvents())
            add(subscribeToPlayerEvents())
        }
    }

    // Cases are tested in order: L7D, recording, VoD, live with an enabled session, then anything
    // else. Each path ends either in EnableThumbnails after the redirect URL update or in
    // DisableThumbnails, and a null item disables them at once.
    internal suspend fun setThumbnails() {
        PayTvLog.i(getLogTag())
        val playableItem = playerSession.playableItem
        if (null == playableItem) {
            contentEvents.value = PlayerUiEvent.DisableThumbnails
            return
        }

        when {
            playableItem.isL7D -> with(playableItem) {
                val metadata = getThumbnailMetadataUseCase(pid)
                checkLiveOrRecordingThumbnails(metadata, playableItem)
            }
            playableItem.isRecording -> with(playableItem) {
                // Needs at least one media. This local pid is the first media's streaming type as
                // text, and this.pid on the next line is the item's own pid.
                val pid = medias[0].streamingType.value.toString()
                val metadata = getThumbnailMetadataUseCase(this.pid, pid)
                checkLiveOrRecordingThumbnails(metadata, playableItem)
            }
            playableItem.isVoD -> with(playableItem) {
                // Takes the first thumbnail whose media type matches the item and whose quality
                // equals the configured low or high quality. One match is enough, and the missing
                // one is passed as null.
                val vodLowQuality = thumbnails?.firstOrNull {
                    it.mediaType == mediaType && it.qualityThumbnail == GvpConfigFacade.lowQualityThumbnail()
                }
                val vodHighQuality = thumbnails?.firstOrNull {
                    it.mediaType == mediaType && it.qualityThumbnail == GvpConfigFacade.highQualityThumbnail()
                }
                if (vodLowQuality == null && vodHighQuality == null) {
                    contentEvents.value = PlayerUiEvent.DisableThumbnails
                    return
                }
                updateThumbnailRedirectedURLUseCase(
                    ThumbnailParameters.ThumbnailQualityParameters(
                        playableItem,
                        null,
                        vodLowQuality,
                        vodHighQuality
                    )
                )
                contentEvents.value =
                    PlayerUiEvent.EnableThumbnails(vodLowQuality, vodHighQuality)
                return
            }
            (playableItem.isLive && playerSession.isEnabled()) -> playerSession.run {
                var pid: String?
                if (liveSchedule?.pid?.isNotEmpty() == true) {
                    pid = liveSchedule?.pid
                } else {
                    pid = liveChannel?.pid
                }
                if (pid != null) {
                    val schedule = liveSchedule
                    if (schedule != null) {
                        var startTime: Long = schedule.startTime

                        val metadata = getThumbnailMetadataUseCase(pid)
                        // Returns Unit; the live metadata check posts the resulting UI event.
                        return checkLiveThumbnailsMetadata(metadata, startTime, playableItem)
                    }
                }
                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
            else -> {
                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
        }
    }

    // Calls skipForward on the controller that matches the current item.
    private suspend fun initPlayerSession() {
        executeAction(
            { livePlayerDelegate.skipForward() },
            { vodPlayerDelegate.skipForward() })
    }

    private fun resetPlaybackState() {
        // Posted, so it can be called from any thread; onCastError uses it.
        contentEvents.postValue(PlayerUiEvent.HideThumbnails)
    }

    // Reads isEmbeddedMode, whereas isEmbeddedHomeAutoPlayOn reads isAutoplayHomeEmbedded; the two
    // can differ.
    private suspend fun isPlayerEmbeddedAndIsHomeAutoplayOff(): Boolean {
        return if (playerSession.isEmbeddedMode)
            !isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()
        else
            false

    }


    /**
     * Shows the autoplay-off state of the player embedded in the home.
     */
    private suspend fun showAutoplayOffForEmbeddedHomeAutoplay() {
        // The loading cover is set before HidePlayer, so HidePlayer is the last navigation value.
        PayTvLog.d(getLogTag(), "showAutoplayOffForEmbeddedHomeAutoplay ${playerSession.playableItem.log()}")
        navigationEvents.value = PlayerEvent2.ShowLoadingCoverView(playerSession.playableItem, true, false)
        navigationEvents.value = PlayerEvent2.HidePlayer
        // Suspends until each autoplayState collector has taken the event; with no collector the
        // event is dropped.
        actionChannel.emit(PlayerActionEvent.AutoplayOff)
        // The controls are shown after the player is hidden.
        controlsActions.value = ControlsAction.ShowControls
    }

    /**
     * Home autoplay setting, only checked for the player embedded in the home.
     */
    private suspend fun isEmbeddedHomeAutoPlayOn(): Boolean {
        // Returns false without calling the use case when the session is not home-embedded
        // autoplay.
        if (playerSession.isAutoplayHomeEmbedded) {
            return isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()
        }
        return false
    }

    private suspend fun showDialog(playerDialogType: ShareType,
                                   playableItem: PlayableItem,
                                   playerActionAfterDismiss: (() -> Unit)? = null) {

        // INFO_PREVIEW opens the metadata dialog; SOCIAL_SHARING passes the item and the
        // after-dismiss action to the sharing handler.
        when (playerDialogType) {
            ShareType.INFO_PREVIEW -> {
                openInfoPreview(
                    playableItem = playableItem,
                    playerActionAfterDismiss = playerActionAfterDismiss
                )
            }
            ShareType.SOCIAL_SHARING -> {
                sharingDelegate.sharePlayableItem(
                    playableItem = playableItem,
                    playerAction = playerActionAfterDismiss
                )
            }
        }

    }

    /**
     * Shows the dialog for the current playable item, if there is one.
     */
    private fun showDialogForCurrentItem(playerDialogType: ShareType) {
        // Read once, before launching, so the dialog uses the item present at the time of the
        // click.
        val playableItem = playerSession.playableItem
        if (playableItem != null) {
            launch {
                showDialog(playerDialogType, playableItem)
            }
        }
    }

    /**
     * Returns if the player is playing or not
     */
    private suspend fun isPlaying(): Boolean {
        // Stays false when executeAction runs no branch.
        var isPlaying = false
        executeAction(
            onLive = {
                isPlaying = channelGuide.isPlaying()
            },
            onVoD = {
                isPlaying = vodPlayerDelegate.isPlaying()
            }
        )

        return isPlaying
    }

    private fun postError(
            @StringRes errorTitle: Int,
            @StringRes errorMessage: Int,
            enableRetry: Boolean = false) {

        // Retry defaults to false.
        val value = ErrorState2.ShowError(errorTitle, errorMessage, enableRetry)

        errorEvents.value = value
    }

    /**
     * Whether the player audio is unmuted.
     */
    private fun isUnmuted() = getIsMuteByUserUseCase.getPlaybackState() == MuteType.UNMUTE

    /**
     * For generic errors usage.
     */
    private fun postSimpleError(@StringRes errorMessage: Int, enableRetry: Boolean = false) {

        // No title is given; only the message and the retry flag are passed.
        val value = ErrorState2.ShowError(errorMessage, enableRetry = enableRetry)

        errorEvents.value = value
    }

    // Reports the matching controller's isMutedState result. It is false for a null item and for
    // any item that is neither live nor VOD or recording.
    private suspend fun isRunningOnRemote(): Boolean {
        val currentItem = playerSession.playableItem

        var isRunningOnRemote = false

        /*
        * Asks the live controller for live items and the VOD controller for VOD or recordings.
        * */
        currentItem?.let {

            if (currentItem.isLive) {
                isRunningOnRemote = channelGuide.isMutedState()

            } else if (currentItem.isVodOrRecording) {

                isRunningOnRemote = vodPlayerDelegate.isMutedState()
            }

        }
        return isRunningOnRemote
    }

    // Does not check for a null item: anything not live asks the VOD controller.
    private suspend fun isCastAvailable(): Boolean = if (playerSession.isLive) {
        channelGuide.isCasting()
    } else {
        vodPlayerDelegate.isCasting()
    }

    // Cancels and clears pendingJob, then dismisses the secondary dialog.
    private fun releaseResources() {
        pendingJob?.cancel()
        pendingJob = null
        playerDialogs.dismissSecondaryDialog()
    }

    private fun postErrorAndClose(@StringRes errorMessage: Int) {
        releaseResources()
        // Shown after releaseResources, so the secondary dialog is already dismissed.
        errorEvents.value = ErrorState2.ShowErrorWithRenewPlayback(
                errorMessage, true)
    }

    /**
     * Publishes the L7D and recordings ThumbnailMetadata
     */
    private suspend fun checkLiveOrRecordingThumbnails(useCaseResponse: Either<GVPClientException, ThumbnailMetadata>, playableItem: PlayableItem) {
        // A Left value logs the exception, disables the thumbnails and returns from the whole
        // method, so the redirect update and the EnableThumbnails event are skipped.
        val thumbnailMetadata = when(useCaseResponse){
            is Either.Left -> {
                val ex = useCaseResponse.a
                PayTvLog.e("Error obtaining ThumbnailMetadata Live Recording: $ex")

                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
            is Either.Right -> {
                useCaseResponse.b
            }
        }

        PayTvLog.d("Obtained ThumbnailMetadata Live Recording: $thumbnailMetadata")

        // The redirect URL is updated before the view receives the metadata.
        updateThumbnailRedirectedURLUseCase.invoke(
            PlayableThumbnailParameters(
                playableItem = playableItem,
                thumbnailMetadata = thumbnailMetadata
            )
        )

        //send the L7D and recordings thumbnails to the view
        contentEvents.value = PlayerUiEvent.EnableThumbnails(l7dAndRecordingsThumbnailMetadata = thumbnailMetadata)

    }


    /**
     * Starts the content on the live or the VOD controller.
     */
    private suspend fun launchContent() {

        PayTvLog.d(getLogTag(), "launchContent")

        // The live branch calls the live controller's onError; the VOD branch calls
        // checkPermissions on the VOD controller.
        executeAction(
            onLive = {
                channelGuide.onError()
            },
            onVoD = {
                vodPlayerDelegate.checkPermissions()
            }
        )
    }

    /**
     * Publishes the Live ThumbnailMetadata
     */
    private suspend fun checkLiveThumbnailsMetadata(useCaseResponse: Either<GVPClientException, ThumbnailMetadata>, channelStartTimeInSeconds: Long, playableItem: PlayableItem) {
        // Same Left and Right handling as checkLiveOrRecordingThumbnails, with an added position
        // for the live channel.
        val thumbnailMetadata = when(useCaseResponse){
            is Either.Left -> {
                val ex = useCaseResponse.a
                PayTvLog.e("Error obtaining ThumbnailMetadata Live: $ex")

                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
            is Either.Right -> {
                useCaseResponse.b
            }
        }

        PayTvLog.d("Obtained ThumbnailMetadata Live: $thumbnailMetadata")

        // Example: resumeTimestamp 7,200 with a start time of 3,600 gives a position of 3,600.
        val position = playerSession.resumeTimestamp - channelStartTimeInSeconds

        updateThumbnailRedirectedURLUseCase.invoke(
            ChannelThumbnailParameters(
                playableItem = playableItem,
                thumbnailMetadata = thumbnailMetadata,
                channelStartTime = channelStartTimeInSeconds,
                positionInSeconds = position
            )
        )

        //send the Live thumbnails to the view
        contentEvents.value = PlayerUiEvent.EnableThumbnails(liveThumbnailsMetadata = thumbnailMetadata, channelStartTime = channelStartTimeInSeconds)

    }

    // Holds the job launched by handleDeepLink.
    private var channelJobs: Job? = null
    // Holds the job launched by checkRequestPin.
    private var codecJobs: Job? = null

    // Calls the matching controller's onStart, posts UpdateVolume(true) (MuteState.Muted(true))
    // and sets embeddedScreen, which makes the next onBackPressed unmute. The MUTE type is stored
    // only when muted is true; restoreAudioState passes false, so the stored type stays as it is.
    private fun volume(muted: Boolean) {
        PayTvLog.d(getLogTag())
        launch{
            executeAction(
                ({
                    muteFirstStep()
                }),

                ({
                    muteSecondStep()
                }))
            volumeActions.setValue(VolumeAction.UpdateVolume(true))
            playerSession.embeddedScreen = true
            if (muted){
                setIsMuteByUserUseCase.setMuteType(MuteType.MUTE)
            }
        }
    }

    // Hands the PIN error and this coroutine scope to ParentalPinErrorLambda.
    private  fun error(error: PinError) {
        launch { ParentalPinErrorLambda(error, this)() }
    }



    // Passes the codec settings to the controller that matches the current item.
    internal suspend fun codec(auto: String, audioAutoModeType: CodecType) {
        executeAction(({
            channelGuide.setCodec(auto, audioAutoModeType) }),

            ({
                vodPlayerDelegate.setCodec(auto, audioAutoModeType) })
        )
    }

    // Example: a live item whose guide is not loaded has the VOD controller's volume set and the
    // guide goes live. A VOD item whose VOD player is not loaded has the guide's volume set and
    // the VOD player goes live. A loaded item, or an item with no matching type, changes nothing.
    private suspend fun live() {
        val playableItem = playerSession.playableItem ?: return
        // Switches to the player that matches the current item when that one is not loaded yet
        if (!playableItem.isLive || channelGuide.isLoaded()) {
            if (!playableItem.isVodOrRecording) return
            if (!vodPlayerDelegate.isLoaded()) {
                channelGuide.setVolume()
                vodPlayerDelegate.goLive()
            }
        } else {
            vodPlayerDelegate.setVolume()
            channelGuide.goLive()
        }
    }


    // Shows the age-rating dialog one second after the pause or stop, unless isPlayerActive
    // reports playing, in which case skipIntro stays true and nothing is shown. Launched in
    // viewModelScope and kept in channelJobs.
    private fun handleDeepLink(ageRatingPinProtected: Boolean, numAttempts: Int, ageRating: AgeRating?) {
        channelJobs = viewModelScope.launch {
            PayTvLog.d(getLogTag())
            playerSession.skipIntro = true
            pauseIfRunningInFullScreenOrStopIfRunningInPip()

            if (isPlayerActive()) {
               return@launch
            }

            playerSession.skipIntro = false
            val ratingName: String = ageRating?.name ?: ""
            delay(1000)
            // The rating name and the remaining attempts from the PIN state are shown. Confirming
            // runs onDialogConfirmed with the entered context name, and cancelling runs
            // onDialogCancelled.
            playerDialogs.showAgeRatingDialog(
                ratingName,
                numAttempts,
                { contextName -> onDialogConfirmed(ageRatingPinProtected, ageRating, contextName) },
                { onDialogCancelled() }
            )
            playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_START)
        }
    }

    // Stores the dialog's context name, clears chromecastActive and the analytics state, then runs
    // the PIN check again so that it reads the new context name.
    private fun onDialogConfirmed(ageRatingPinProtected: Boolean, ageRating: AgeRating?, contextName: String) {
        playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        playerSession.contextName = contextName
        playerSession.chromecastActive = false
        playerAnalytics.clearState()
        checkRequestPin(ageRatingPinProtected, ageRating)
    }

    // Ends the PIN timing and stops behind the loading cover.
    private fun onDialogCancelled() {
        playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        PayTvLog.d(getLogTag())
        viewModelScope.launch { showParentalPinStep() }
    }

    /**
     * Manejo de error de cast
     * @param errorType tipo de error producido en el cast
     */
    private fun onCastError(errorType: CastErrorType) {
        // Only the two playback-ID errors release resources; every cast error deletes the
        // redirected URL and hides the thumbnails.
        if (errorType == CastErrorType.ERROR_PLAYBACK_ID || errorType == CastErrorType.ERROR_PLAYBACK_ID_MALFORMED_TOKEN) {
            releaseResources()
        }

        deleteRedirectedUrl()
        resetPlaybackState()
    }

    // First-use path of the PIN check. After pausing or stopping, the secondary dialog is shown
    // only when isPlayerActive reports not playing.
    private fun showPinIfNeeded(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        PayTvLog.d(getLogTag())
        pauseIfRunningInFullScreenOrStopIfRunningInPip()

        if (!isPlayerActive()) {
            playerSession.skipIntro = false
            playerDialogs.showSecondaryDialog(
                { onPinSuccess(ageRatingPinProtected, ageRating) }, { onPinCancelled() }
            )
            playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_START)
        }
    }

    // Reads isPlaying from the PiP state, which updatePlaybackState writes.
    internal fun isPlayerActive(): Boolean = _pipUiState.value.isPlaying

    private fun postNavigationIdle() {
        // Sent by onCleared.
        navigationEvents.setValue(PlayerEvent2.Stop2)
    }

    // Runs the PIN check again after the first-use dialog succeeds.
    private fun onPinSuccess(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        checkRequestPin(ageRatingPinProtected, ageRating)
    }

    // Ends the PIN timing and stops through parentalPinNeverConfiguredStep.
    private fun onPinCancelled() {
        playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        launch { parentalPinNeverConfiguredStep() }
    }

    // Calls setVolume on the matching controller. closePlayer(activityScope, homeAutoplay) is a
    // separate overload.
    internal suspend fun closePlayer() {
        executeAction({ channelGuide.setVolume() }, { vodPlayerDelegate.setVolume() })
    }

    /**
     * Comprobación del estado del pin parental
     * @param ageRatingPinProtected obligatoriedad configuración parental
     * @param ageRating clasificación por edad del contenido
     */
    internal fun checkRequestPin(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        // Non-blocking: the check runs in a launched job kept in codecJobs, so callers such as
        // retryPlayback carry on at once.
        codecJobs = launch{
            playerSession.run {
                val contextName = contextName
                val currentUser = user
                val isPlayerEmbedded = isEmbeddedMode

                // The context name, user and embedded mode are read before the check.
                // Any state not matched below leads to no action.
                val parentalPinState = pinParentalUseCase(
                        contextName,
                        ageRating,
                        currentUser,
                        ageRatingPinProtected,
                        isPlayerEmbedded
                    )
                PayTvLog.d(getLogTag(), "STEP 4 - checkRequestPin - = parentalPinState=============== $parentalPinState")
                // First use asks for the PIN through the secondary dialog; a configured PIN goes
                // to the age-rating dialog with its remaining attempts.
                if (parentalPinState == ParentalPinState.ParentalPinFirstUse) {
                    showPinIfNeeded(ageRatingPinProtected, ageRating)
                } else if (parentalPinState is ParentalPinState.ParentalPin) {
                    handleDeepLink(
                        ageRatingPinProtected,
                        parentalPinState.numAttempts,
                        ageRating
                    )
                } else if (parentalPinState is ParentalPinState.ParentalPinChecked) {
                    // prepared is what isPlaybackAllowed returns, and together with ended it feeds
                    // resumePlayback's reload test.
                    playerSession.prepared = true
                    // The context name is cleared only when isParentalPinNoCacheEnabled returns true, and
                    // playback is marked prepared before that.
                    if(isParentalPinNoCacheEnabled.invoke()){
                        playerSession.contextName = null
                    }
                    PayTvLog.d(getLogTag(), "ParentalPinChecked -> VerticalId: " + playerSession.playableItem?.id)
                    setPlayableContentListeningNetworkAndHomeZoneIfPossible()
                } else if (parentalPinState is ParentalPinState.ParentalPinError) {
                    PayTvLog.d(getLogTag(), "PinError --> " + parentalPinState.errorType)
                    // Live items show a retryable error here; VOD items go to the PIN error
                    // handler.
                    if (playerSession.isLive) {
                        errorEvents.setValue(ErrorState2.ShowError(R.string.smartcod_live_modal_text_button_cancel, enableRetry = true))
                    } else {
                        error(parentalPinState.errorType)
                    }
                } else if (parentalPinState == ParentalPinState.NetworkError) {
                    PayTvLog.d(getLogTag(), "NetworkError")
                    // Retry is enabled for this network error.
                    postSimpleError(R.string.smartcod_live_message_step1_text_user, true)
                } else if (parentalPinState == ParentalPinState.ParentalPinNotRequestable) {
                    // skipIntro is set before the loading cover, so performAction ignores controls
                    // from this point. A PiP or deep-link session goes full screen; any other
                    // session stops.
                    playerSession.skipIntro = true
                    navigationEvents.setValue(PlayerEvent2.ShowLoadingCoverView(playerSession.playableItem, true, false))
                    PayTvLog.d(getLogTag(), "ParentalPinNotRequestable -> VerticalId: " + playerSession.playableItem?.id)
                    if (playerSession.fromDeepLink) {
                        setPlayerFullScreenMode()
                    } else {
                        stopPlayback()
                    }
                }
            }
        }
    }



    //--------------------------------------------------------------------------------------------
    // ACTIONS
    //--------------------------------------------------------------------------------------------

    private suspend fun stopPlayback(
        stopRemoteContent: Boolean = false,
        destroyLocalPlayer: Boolean = true,
        hasToClosePlayerView: Boolean = true
    ) {
        // Clears previousItem before stopping. The three flags are passed by position (see
        // stopPlayerDelegate).
        PayTvLog.d(getLogTag(), "stopping player")
        playerSession.previousItem = null
        stopPlayerDelegate(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView)
    }

    private fun deleteRedirectedUrl() {
        // Launched, so callers in the error paths go on before the URL is deleted.
        launch {
            executeAction(
                onLive = { DeleteRedirectedUrlLambda(this@PlayerViewModel)() },
                onVoD = { DeleteRedirectedUrlAltLambda(this@PlayerViewModel)() })
        }
    }

    // Example: an embedded session with chromecastActive set gets false, because the guide-channel
    // or chromecast test comes first and && binds tighter than ||. An embedded session without
    // either gets true. A payload gives false, and otherwise the cast state decides.
    internal suspend fun onLoading(loading: Boolean) {
        val channel = playerSession.liveChannel
        val dismissOnLoading = when {
            channel != null && channel.isGuideTVFakeChannel() || playerSession.chromecastActive -> false
            playerSession.isEmbeddedSessionType -> true
            playerSession.hasPayload() -> false
            else -> isCastAvailable()
        }

        PayTvLog.d(
            "onLoading isLoading=$loading, condicion=$dismissOnLoading, " +
                "playableItem=${playerSession.playableItem.log()}, " +
                "embeddedMode=${playerSession.isEmbeddedSessionType}, " +
                "castActive=${isCastAvailable()}, " +
                "playerController.getVideoHandlerChromecast=${playerSession.chromecastActive}"
        )

        if (dismissOnLoading) {
            // In the dismiss case, loading dismisses the screen and hides the live text, and the
            // end of loading goes Back and shows the live text again if the embedded live player
            // plays.
            if (loading) {
                navigationEvents.value = PlayerEvent2.Dismiss
                emitHideEmbeddedLiveTextAndVolumeSuspended()
            } else {
                navigationEvents.value = PlayerEvent2.Back
                if (playerSession.isEmbeddedMode && channelGuide.isPlaying()) {
                    emitShowEmbeddedLiveTextAndVolumeSuspended()
                }
            }
        } else {
            // In the other case the screen always goes Back, and an embedded player hides the live
            // text when it runs remotely or the live controller is not playing.
            navigationEvents.value = PlayerEvent2.Back
            if (playerSession.isEmbeddedMode) {
                if (isRunningOnRemote()) {
                    emitHideEmbeddedLiveTextAndVolumeSuspended()
                }
                else if (!channelGuide.isPlaying()) {
                    emitHideEmbeddedLiveTextAndVolumeSuspended()
                }
            }
        }

        // playlistMode follows the loading flag and is read by startMiniPlayer and
        // onClickPlayerAreaEvent.
        playerSession.playlistMode = loading
    }

    // Calls goLive on the controller that matches the current item.
    private suspend fun startPlayer() {
        executeAction(
            onLive = channelGuide::goLive,
            onVoD = vodController::goLive)
    }

    internal suspend fun emitEmbeddedLiveTextVisibilityUpdate() {
        // Example: adsPending is set true by fireOnStopPlayer and onNewContent, so right after a
        // new item the live text is hidden even for a live channel. Once ads are no longer
        // pending, it shows for a live item or at the live edge, unless the channel has a playlist
        // experience.
        if (!playerSession.adsPending &&
            !playerSession.liveChannel.hasPlaylistExperience() &&
            (playerSession.isResumeAtLiveEdge || playerSession.isLive)
        ) {
            PayTvLog.d("SHOW embedded LIVE TEXT, state=${liveTextState}")
            actionChannel.emit(PlayerActionEvent.ShowLiveText)
        } else {
            PayTvLog.d("HIDE embedded LIVE TEXT, state=${liveTextState}")
            actionChannel.emit(PlayerActionEvent.HideLiveText)
        }
    }

    // audioEvents maps DefaultVolume to MuteState.HideButton.
    private suspend fun emitHideEmbeddedLiveTextAndVolume() {
        PayTvLog.d(getLogTag(), "HIDE LIVE TEXT and VOLUME")
        actionChannel.emit(PlayerActionEvent.HideLiveText)
        volumeActions.value = VolumeAction.DefaultVolume
        liveTextState = false
    }

    // Launched variant of emitHideEmbeddedLiveTextAndVolume for callers that must not wait.
    private fun emitHideEmbeddedLiveTextAndVolumeSuspended() {
        PayTvLog.d(getLogTag(), "HIDE embedded LIVE TEXT and VOLUME")
        launch { emitHideEmbeddedLiveTextAndVolume() }
    }

    fun releasePlayback() {
        PayTvLog.d(getLogTag(), "stopping and destroying player")
        // GlobalScope keeps the stop running after onCleared, when this view model's own
        // coroutines may already be cancelled. The call reaches stopPlayerDelegate as false, true,
        // false.
        GlobalScope.launch {
            stopPlayback(hasToClosePlayerView = false)
        }
    }

    // Runs resumePlayback, which sets the content again when the ended item is prepared.
    suspend fun finishPlayback() {
        PayTvLog.d(getLogTag(), "Playback finished")
        resumePlayback()
    }


    // Calls the matching controller's unmute continuation, then posts Muted(false) straight to
    // audioEvents without going through volumeActions, and clears embeddedScreen. The mute
    // argument only decides whether UNMUTE is stored.
    internal fun unmute(mute: Boolean) {
        PayTvLog.i("unmute: $mute ${getLogTag()}")

        launch {
            executeAction(
                { unmuteContinuation() },
                { unmuteSecondaryContinuation() }
            )
            audioEvents.postValue(MuteState.Muted(false))
            playerSession.embeddedScreen = false
            // setMuteType(UNMUTE) runs only on an explicit user unmute; internal unmutes pass false.
            if (mute) {
                setIsMuteByUserUseCase.setMuteType(MuteType.UNMUTE)
            }
        }
    }

    // autoPlayEnabled doubles as the last visibility here. Example: with false stored and visible
    // now true, home autoplay on and a stored unmute, the player unmutes; any other change counts
    // as leaving PiP. The new value is stored in every case.
    internal fun updateIsVisible(visible: Boolean) {
        launch {
            val allowed = isEmbeddedHomeAutoPlayOn()
            PayTvLog.i("updateIsVisible [$visible] mute: $allowed ${getLogTag()}")

            val current = playerSession.autoPlayEnabled
            if (current != visible) {
                // Passes false so this unmute does not also call setMuteType.
                if (allowed && visible && isUnmuted()) {
                    unmute(false)
                } else {
                    onPictureInPictureChanged(false)
                }
            }
            playerSession.autoPlayEnabled = visible
        }
    }

    // Events of both sources merged into one stream, built anew on every access.
    internal fun getMergedEvents(): Observable<PlaybackUpdate> =
        channelGuide.getPlayerStateFlow().mergeWith(vodPlayerDelegate.getPlayerStateFlow())

    /**
     * Retries loading the current content.
     */
    internal fun retryPlayback() {
        // Order inside the coroutine: loading state, hidden UI and loading cover, timer start,
        // session reset, a launched PIN check, retry analytics, a cleared error, and then the
        // user-data step.
        PayTvLog.i("onRetry ${getLogTag()}")

        launch {
            onLoading(true)

            contentEvents.postValue(PlayerUiEvent.HidePlayerInterface())
            navigationEvents.setValue(PlayerEvent2.ShowLoadingCoverView(playerSession.playableItem, true, false))

            ElapsedTimer.recordStartTime()

            playerSession.resetSession()
            // Launches checkRequestPin, which runs alongside the rest of this coroutine.
            handleAgeRestriction()

            if (playerSession.isVodOrRecording) {
                playerAnalytics.trackEvent(AnalyticsEventType.BROWSE_RETRY_VOD_PLAY)
            } else {
                playerAnalytics.trackEvent(AnalyticsEventType.BROWSE_RETRY_LIVE_PLAY)
            }

            errorEvents.setValue(null)

            // With autoplay on, the player view is attached from the session's activity and layout
            // and reloaded; with it off, playback stops and the controls are disabled.
            updateUserDataOnSessionAndExecuteNextStep {
                val isPlaying = playerSession.autoPlayEnabled
                if (isPlaying) {
                    attachPlayer(playerSession.activity, playerSession.videoLayout)
                    RetryLoad(this@PlayerViewModel)()
                } else {
                    stopAndShowLoadingCover(true)
                }
            }
        }
    }

    // Calls goLive on the matching controller.
    internal suspend fun restart() {
        PayTvLog.i("restart ${getLogTag()}")
        startPlayer()
    }

    /**
     * Forwards a control action of the player to [PlaybackEvents], unless skip intro is active.
     */
    internal fun performAction(playerActionType: PlaybackState) {
        PayTvLog.i("performAction ${getLogTag()} ${playerSession.skipIntro} $playerActionType")

        // While skipIntro is set, every action is ignored, so after a PIN or deep-link pause
        // controls do nothing until skipIntro is cleared.
        if (playerSession.skipIntro) {
            return
        }

        // Each state maps to one PlaybackEvents call; UNDEFINED sends nothing.
        when (playerActionType) {
            PlaybackState.PLAY -> PlaybackEvents.sendFavouriteToggle()
            PlaybackState.PAUSE -> PlaybackEvents.sendZappingStop()
            PlaybackState.REWIND -> PlaybackEvents.sendSeekRelative(PlaybackTimeConstants.startOffset)
            PlaybackState.FORWARD -> PlaybackEvents.sendSeekTo(PlaybackTimeConstants.endOffset)
            PlaybackState.RESTART -> PlaybackEvents.sendProgress(0L)
            PlaybackState.LIVE -> PlaybackEvents.sendReload()
            PlaybackState.STOP -> PlaybackEvents.sendCloseEpg()
            PlaybackState.UNDEFINED -> {
            }
        }
    }

    /**
     * Tracks the stop of the player and stops it within the given scope.
     * */
    internal fun onStopped(activityScope: CoroutineScope, isInPictureInPictureMode: Boolean) {
        PayTvLog.i("stopPlayback ${getLogTag()}")

        // The stop is tracked before fireOnStopPlayer clears the session.
        playerAnalytics.trackEvent(AnalyticsEventType.PLAYER_STOP)

        fireOnStopPlayer(activityScope)
    }

    // Returns the read-only view of controlsActions.
    internal fun getOverlayState(): LiveData<ControlsAction> {
        return controlsActionsLiveData
    }

    internal fun startMiniPlayer() {
        playerSession.run {
            PayTvLog.i("startMiniPlayer $tag $autoPlayEnabled ${android12OrLater} ${isMiniplayerPIPEnabled()} $ended $playlistMode $autoResume $skipIntro ${playerDialogs.isShowing()}")
        }

        // Every condition must hold. Example: with autoplay on, Android 12 or later, PiP enabled,
        // not ended, playlistMode set by onLoading(true), no skipIntro and no dialog showing,
        // Resume2 is posted even when autoResume is false.
        if (playerSession.autoPlayEnabled
            && android12OrLater
            && isMiniplayerPIPEnabled()
            && !playerSession.ended
            && (playerSession.autoResume || playerSession.playlistMode)
            && !playerSession.skipIntro
            && !playerDialogs.isShowing()
        ) {
            playerSession.run {
                PayTvLog.i("startMiniPlayer started $tag")
                this@PlayerViewModel.navigationEvents.setValue(PlayerEvent2.Resume2)
                playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.MINI_PLAYER_START)
            }
        }
    }

    // Runs once the screen starts. The current item becomes previousItem, the EventBus and Rx
    // subscriptions are set up, the content observer is restarted, and then playback either
    // continues live or goes through the user-data step.
    fun onStarted() {
        PayTvLog.i("onStartPlayer ${getLogTag()}")

        launch {
            this@PlayerViewModel.playerSession.run {
                previousItem = playableItem
                promoteAutoplayOrigin()
            }

            // Sets active to true, so EventBus handlers act from here on.
            registerForEvents()
            refreshPlayerState()
            // Home zone and location changes are followed for as long as the player runs.
            uiEventsJob?.cancel()
            uiEventsJob = launch { ObservePlayableContentCollector(this@PlayerViewModel, Ref.BooleanRef())() }
            // The controller that matches the item goes live, so it follows the player's events.
            live()

            // A live item whose controller is already playing is started again without another PIN
            // check.
            if (isLivePlaying()) {
                PayTvLog.i("isLivePlaying case [${getLogTag()}]")

                initPlayerSession()

                startPlayer()
                emitShowEmbeddedLiveTextAndVolumeIfNeeded()
            } else {
                this@PlayerViewModel.contentEvents.setValue(PlayerUiEvent.ShowPlayerUserInterface)

                // The item's access check reads the session's user, so it runs once the update has put the user there. It
                // plays again a live item that the local player holds paused (a stop's startPreload); one on a box is left.
                updateUserDataOnSessionAndExecuteNextStep {
                    // The live branch runs the age check only while chromecastActive is set, and
                    // in any case calls skipForward; the VOD branch always runs the age check.
                    executeAction(
                        { if (playerSession.chromecastActive) handleAgeRestriction(); initPlayerSession() },
                        { handleAgeRestriction() }
                    )
                    // Runs after the age check has been launched, inside the user-data step.
                    startMiniPlayer()
                }
            }
        }
    }

    /**
     * Switches to the given channel; ignored while the view model is not active.
     * */
    internal fun onChannelZapped(
        lineUpItem: LineUpItem,
        direction: String
    ) {
        // The zap is handled by the live branch only; the VOD branch does nothing.
        if (!active) {
            return
        }
        PayTvLog.i("onZappingChannel ${getLogTag()}")

        launch {
            executeAction(
                { ZappingChannelLambda(this@PlayerViewModel, lineUpItem, direction)() },
                { ZappingChannelNoopLambda()() }
            )
        }
    }

    fun unregisterFromEventBus() {
        // active is cleared only when this instance was registered, so a second call changes
        // nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            PayTvLog.i("unregisterFromEventBus ${getLogTag()}")

            this.active = false

            EventBus.getDefault().unregister(this)
        }
    }

    // Exposed as LiveData; nothing in this class sets it.
    internal val liveData: LiveData<LoadState> = MutableLiveData()

    /**
     * Whether autoplay is enabled on the [playerSession].
     * */
    internal val isPlayerInitialized: Boolean
        get() = this@PlayerViewModel.playerSession.autoPlayEnabled

    /**
     * Delegates the recording action to the [channelGuide].
     */
    internal fun performRecordingAction(
        record: Boolean,
        confirmed: Boolean
    ) {
        // Always goes to the live controller, whatever the item type.
        launch {
            channelGuide.onRecordingStateChanged(record, confirmed)
        }
    }

    /**
     * Attaches the container (that is the [RelativeLayout]) of the player's view.
     * */
    internal fun attachPlayer(activity: Activity?, videoLayout: RelativeLayout?) {
        // The activity and layout are attached through the session, which retryPlayback later
        // reads back.
        this@PlayerViewModel.playerSession.run {
            attachVideoLayout(activity, videoLayout)
        }
    }

    /**
     * Plays the channel that is currently selected.
     * */
    internal fun playCurrentChannelSelected() {
        // Only the live branch plays the selected channel; the VOD branch does nothing.
        PayTvLog.i("playCurrentChannelSelected ${getLogTag()}")

        launch {
            executeAction(
                { PlayCurrentChannelLambda(this@PlayerViewModel)() },
                { PlayCurrentChannelNoopLambda()() }
            )
        }
    }

    // The line-up goes to the live branch; the VOD branch gets the empty handler.
    internal fun setLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.i("updateLineUp ${getLogTag()}")

        launch {
            executeAction(
                { UpdateLineUpItems(this@PlayerViewModel, lineUp)() },
                { UpdateLineUpEmpty()() }
            )
        }
    }

    // The screen's states, read from what this view model already posts for each part of it.
    val playerState: LiveData<PlayerState> = MediatorLiveData<PlayerState>().apply {
        // A null action gives a null state; every other action is wrapped as Controls.
        addSource(controlsActions) { action -> value = action?.let { PlayerState.Controls(it) } }
        // Other navigation events leave the current state as it is.
        addSource(navigationEvents) { event -> if (event is PlayerEvent2.OnPlayCompleted) value = PlayerState.Completed }
    }

    // Its events reach the fragment through FullPlayerObserver (contentEvents).
    val playerViewState: LiveData<PlayerViewState> = MediatorLiveData()

    // Its events reach the fragment through ErrorObserver2 (errorEvents).
    val errorState: LiveData<ErrorState> = MediatorLiveData()

    // Only the enable-controls and forward-button actions change this state; any other action
    // leaves it.
    val uiState: LiveData<PlayerUiState> = MediatorLiveData<PlayerUiState>().apply {
        addSource(controlsActions) { action ->
            when (action) {
                is ControlsAction.SetControlsStateEnabled -> value = PlayerUiState.EnableControls(action.isEnabled)
                is ControlsAction.SetForwardButtonEnabled -> value = PlayerUiState.EnableForwardButton(action.isEnabled)
                else -> Unit
            }
        }
    }

    // Its events reach the fragment through PlayerUiHandler (navigationEvents) and ContentObserver2 (viewActions).
    val sessionState: LiveData<SessionState> = MediatorLiveData()

    // Its events reach the fragment through MiniguideHandler (contentStates) and ProgressBarHandler (seekBarEvents).
    val metadataState: LiveData<MetadataState> = MediatorLiveData()

    // Fed both by volumeActions and by the direct posts in unmute.
    private val audioEvents: MediatorLiveData<MuteState> = MediatorLiveData<MuteState>().apply {
        addSource(volumeActions) { action ->
            value = when (action) {
                is VolumeAction.UpdateVolume -> MuteState.Muted(action.mute)
                VolumeAction.ResetVolume -> MuteState.ShowButton
                VolumeAction.DefaultVolume -> MuteState.HideButton
                null -> null
            }
        }
    }
    // Read-only view of audioEvents.
    val muteState: LiveData<MuteState> get() = audioEvents

    // An UpdateSelectedLineUpItem with a null item leaves the value as it is.
    val zappingEvent: LiveData<ZappingEvent> = MediatorLiveData<ZappingEvent>().apply {
        addSource(playerActions) { action ->
            when (action) {
                is PlayerAction.UpdateLineUp -> value = ZappingEvent.LineUp(action.lineUp, action.playerScreenMode)
                is PlayerAction.UpdateSelectedLineUpItem -> action.lineUpItem?.let { value = ZappingEvent.ZapChannel(it) }
                is PlayerAction.OnZappingEnabled -> value = ZappingEvent.ZappingEnabled(action.enabled)
                is PlayerAction.UpdateProcessStatus -> value = ZappingEvent.State(action.status)
                null -> Unit
            }
        }
    }

    val zappingState: LiveData<ZappingState> = MutableLiveData()

    // asLiveData collects only while the LiveData has an observer, and the flow has no replay, so
    // taps emitted while nothing observes are lost.
    val userInteractionState: LiveData<UserInteractionState> =
        actionFlow.filter { it == PlayerActionEvent.OnClickPlayerArea }.map { UserInteractionState }.asLiveData()

    // Emits Stop for each AutoplayOff that showAutoplayOffForEmbeddedHomeAutoplay sends.
    val autoplayState: Flow<AutoplayState> =
        actionFlow.filter { it == PlayerActionEvent.AutoplayOff }.map { AutoplayState.Stop }

    // isPaused is always the inverse of isPlaying, and isAdPlaying is always false. isCasting is
    // true only for the REMOTE location.
    val pipActionsState: Flow<PipState> = pipUiState.map { state ->
        PipState(
            isPlaying = state.isPlaying,
            isLive = state.playerMode.isLive(),
            isPaused = !state.isPlaying,
            isCasting = state.playbackLocation == PlaybackLocation.REMOTE,
            isAdPlaying = false,
            isEnabled = state.controlsEnabled
        )
    }


    val playerInfoState: LiveData<PlayerUpdate> = MutableLiveData()
    val loadingState2: LiveData<LoadState> = MutableLiveData()
    val playerOverlayState: LiveData<PlayerOverlayState> = MutableLiveData()

    // Assigned by getPreferencesValues from the init block and cancelled in onCleared.
    private lateinit var preferencesJob: Job

    // The session's tag; setLogTag changes it.
    val logTag: String get() = playerSession.tag

    // The first read starts from the session's initial screen mode
    val playerScreenMode: LiveData<PlayerScreenMode>
        get() {
            // Each read while no mode is stored launches a view update with the session's starting
            // mode.
            if (playbackSourceData.value == null) {
                launch {
                    updateViewForScreenMode(playerSession.startPlayerScreenMode)
                }
            }
            return playbackSourceData
        }

    fun updateLiveChannelsFromEpg() {
        // Only the live branch updates the channels; the VOD branch does nothing.
        launch {
            executeAction({ UpdateLiveChannelsFromEpg(this@PlayerViewModel)() }, { UpdateLiveChannelsFromEpgEmpty()() })
        }
    }

    /**
     * The caller owns the returned Disposable, and events are handled on rxScheduler.
     */
    fun subscribeToMergedEvents(): Disposable =
        getMergedEvents().observeOn(rxScheduler).subscribeBy(onNext = { handleMediaEvent(it) })

    fun restoreAudioState() {
        PayTvLog.log(logTag, "mute type: ${getIsMuteByUserUseCase.getPlaybackState()}")
        // Runs only once the session is ready. MUTE and UNDEFINED mute, and UNMUTE unmutes. Both
        // pass false, so the stored mute type is not written again.
        if (playerSession.ready) {
            when (getIsMuteByUserUseCase.getPlaybackState()) {
                MuteType.MUTE, MuteType.UNDEFINED -> volume(false)
                MuteType.UNMUTE -> unmute(false)
                else -> {}
            }
        }
    }

    fun registerForEvents() {
        // Registers only once, so repeated onStarted calls do not register this instance twice.
        if (EventBus.getDefault().isRegistered(this).not()) {
            PayTvLog.log(logTag, "register to event bus")
            active = true
            EventBus.getDefault().register(this)
        }
    }

    // Example: when a user is already set, the next step runs at once. When none is set, the user
    // is fetched, and content that needs one (no item, or an item that is not downloaded) shows
    // the generic error instead of running the step when the user is still null.
    suspend fun updateUserDataOnSessionAndExecuteNextStep(startWithUser: suspend () -> Unit) {
        if (playerSession.user != null) {
            PayTvLog.log(logTag, "[updateUserDataOnSessionAndExecuteNextStep] user available")
            startWithUser()
            return
        }
        PayTvLog.log(logTag, "[updateUserDataOnSessionAndExecuteNextStep] updating user data")
        updateUserDataOnSession()
        val item = playerSession.playableItem
        // Content that needs a user can't start while there is still none
        if ((item == null || !item.isDownloadedItem) && playerSession.user == null) {
            showErrorMessage(descriptionRes = R.string.player_error_generic)
        } else {
            startWithUser()
        }
    }

    /**
     * The subject is fed from the main thread and from the delegates' worker threads at once, so its
     * events are serialized before observeOn's single-producer queue.
     */
    fun subscribeToPlayerEvents(): Disposable =
        playerStateSubject.serialize().observeOn(rxScheduler).subscribeBy(onNext = { launch { playerStateHandler(it) } })

    fun setPlayerFullScreenMode() {
        PayTvLog.log(logTag, "setPlayerFullScreenMode")
        // The view switches to full screen before the matching controller enters fullscreen mode.
        launch {
            updateViewForScreenMode(PlayerScreenMode.FULL_SCREEN)
            executeAction({ setFullScreenModeFirstStep() }, { setFullScreenModeSecondStep() })
        }
    }

    fun onBingeWatchingClicked() {
        launch {
            // Only the VOD branch goes to the next episode; the live branch does nothing.
            executeAction({ GoToNextEpisodeEmptyAction()() }, { GoToNextEpisodeStopAction(this@PlayerViewModel)() })
        }
    }

    // Sends PLAY through performAction, so it is ignored while skipIntro is set.
    fun togglePlayback() = performAction(PlaybackState.PLAY)

    fun onFullScreenFirstResume() = setPlayerFullScreenMode()

    // Returns the PiP setting as it is.
    fun isPipParamsUpdateNeeded(): Boolean = isMiniplayerPIPEnabled()

    fun onDetailOpened() = pausePlayer()

    fun onDetailClosed() = playCurrentChannelSelected()

    // Returns autoPlayEnabled, which the AUTOPLAY preference and updateIsVisible both write.
    fun isAutoplayEnabled(): Boolean = isPlayerInitialized

    fun setLogTag(tag: String) {
        playerSession.tag = tag
    }

    fun setPlayerSource(value: String) {
        playerSession.breadcrumb.provider = value
    }

    // True once checkRequestPin has reached ParentalPinChecked for this session.
    fun isPlaybackAllowed(): Boolean = playerSession.prepared

    fun isLive(): Boolean = playerSession.isLive

    fun cancelCountDownTimer() {
        launch {
            // Only the VOD branch stops the countdown; the live branch does nothing.
            executeAction({ CancelCountDownTimerEmpty()() }, { CancelCountDownTimerStop(this@PlayerViewModel)() })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hidePlayerUserInterfaceExceptSeekbar(event: PlaybackEndedEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "PlaybackEndedEvent: $event")
        // Hides the player interface with the true flag passed to HidePlayerInterface.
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
            when (playerSession.startPlayerScreenMode) {
                PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> {
                    playerActions.value = PlayerAction.UpdateProcessStatus(LoadState.LOADING)
                    pausePlayerWithSession()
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
        // Cancels the earlier launch before the new channel is selected.
        cancelLaunch(PlayerOpenCancelledExternallyException("Content launch cancelled by zapping"))
        launch {
            // Only the live branch moves the guide to the chosen item.
            executeAction({ channelSelectedEmbeddedStep(event) }, { embeddedChannelSelectedContinuation() })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelSelectedEvent(event: PlayableItemSelectedEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "[onChannelSelectedEvent] PlayVodEvent")
        launch {
            // Sends ShowRelatedContent through the player subject with an empty list, the
            // session's rights (or none) and the event item's schedule, falling back to the
            // current item's schedule.
            playerStateSubject.onNext(PlayerEvent.ShowRelatedContent(
                emptyList(),
                playerSession.userRights ?: emptyList(),
                event.playableItem.liveSchedule ?: playerSession.playableItem?.liveSchedule
            ))
            executeAction({ channelSelectedPlayContinuation(event) }, { channelSelectedEventContinuation() })
        }
    }

    override fun onCleared() {
        PayTvLog.log(logTag, "onCleared")
        // Releases the mute access, then cancels the coroutine jobs kept here before clearing the
        // session, disposables, dialogs and analytics state.
        getIsMuteByUserUseCase.release()
        preferencesJob.cancel()
        autoplayJob?.cancel()
        uiEventsJob?.cancel()
        playerSession.playableItem = null
        playerDisposable.clear()
        playerDialogs.dismissAll()
        playerAnalytics.clearState()

        playerSession.resetState()
        // Stop2 is posted before the stop itself is launched.
        postNavigationIdle()
        PayTvLog.log(logTag, "stopping playback on onCleared")
        releasePlayback()
        // The base cleanup runs last.
        super.onCleared()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickAudioSubtitlesActionItemEvent(event: OnClickAudioSubtitlesEvent) {
        if (active.not()) {
            return
        }
        PayTvLog.log(logTag, "[onClickAudioSubtitlesButton] click")
        launch {
            // The audio and subtitle handling runs in a coroutine.
            audioSubtitlesActionContinuation(event)
        }
    }


    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickDeviceVolumeButtonEvent(event: ResumeEvent) {
        if (!active) return
        logTag.info { "onClickDeviceVolumeButtonEvent" }
        // A music stream volume of 0 is treated as muted, and that flag is what gets posted in
        // UpdateVolumeControlButton.
        val mute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
        // Example: a music-stream volume of 0 mutes and stores MUTE; any higher volume unmutes and
        // stores UNMUTE.
        if (mute) volume(true) else unmute(true)
        contentStates.value = PlayerUpdate.UpdateVolumeControlButton(mute)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickInfoButton(event: NextChannelEvent) {
        // Opens the info preview for the current item even while inactive.
        logTag.info { "onClickInfoButton" }
        log(playerSession.playableItem)
        log(playerSession.previousItem)
        showDialogForCurrentItem(ShareType.INFO_PREVIEW)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMuteUnmuteButtonEvent(event: PreviousChannelEvent) {
        if (!active) return
        logTag.info { "onClickMuteUnmuteButtonEvent" }
        // Toggles the mute state through onBackPressed.
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMuteUnmuteEvent(event: ZappingStartEvent) {
        if (!active) return
        logTag.info { "onClickMuteUnmuteEvent" }
        // Same toggle as onClickMuteUnmuteButtonEvent.
        onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickPauseButtonEvent(event: ZappingStopEvent) {
        if (!active) return
        logTag.info { "onClickPauseButtonEvent" }
        // Sets chromecastActive before pausing; onLoading and onStarted read this flag.
        playerSession.chromecastActive = true
        pausePlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickPlayButtonEvent(event: FavouriteToggleEvent) {
        if (!active) return
        logTag.info { "onClickPlayButtonEvent" }
        // Clears chromecastActive before playing again.
        playerSession.chromecastActive = false
        launch {
            executeAction(
                { if (playerSession.isVodOrRecording) stopPlayback(hasToClosePlayerView = false); playButtonPlayContinuation() },
                { playButtonSecondaryContinuation() }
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
            // A guide channel only opens the TV guide and ends the handler there.
            val isEpg = playerSession.playableItem?.isGuideTVFakeChannel() ?: false
            logTag.info { "isEpg channel: $isEpg" }
            if (isEpg) {
                screenEvents.emit(PlayerActionEvent.OnClickTVGuide)
                contentEvents.value = PlayerUiEvent.OnClickTVGuide
                return@launch
            }
            logTag.info { "isEpg channel: $isEpg" }
            screenEvents.emit(PlayerActionEvent.OnClickPlayerArea)
            // The embeddedScreen flag is what this UpdateVolumeControlButton carries, unlike the volume
            // handler, which posts the mute state.
            contentStates.value = PlayerUpdate.UpdateVolumeControlButton(playerSession.embeddedScreen)
            // Before Android 10 in playlist mode, the handler continues only when updateState holds
            // a value and the miniplayer is allowed; a null updateState value yields false and ends
            // the handler here. In every other case the check passes.
            val isCompatible = if (!android10OrLater && playerSession.playlistMode) {
                updateState.value?.let { isMiniplayerPIPEnabled() } ?: false
            } else {
                true
            }
            logTag.info { "is compatible: $isCompatible" }
            if (isCompatible.not()) return@launch
            logTag.info { "reset ui" }
            // Resets the UI and dismisses the view before choosing between the PiP and non-PiP
            // paths.
            contentEvents.value = PlayerUiEvent.ResetPlayerUi
            viewActions.value = ViewAction.Dismiss
            // With PiP allowed, the controls show and the player is reset. Playback then resumes
            // or loads only if the stop button had sent the player to the background.
            if (isMiniplayerPIPEnabled()) {
                logTag.info { "miniplayer allowed" }
                contentEvents.value = PlayerUiEvent.ShowPlayerControls
                playerCommands.value = PlayerCommand.ResetPlayer
                // inBackground is cleared first, so a later tap skips this resume or load unless
                // something sets the flag again.
                if (playerSession.inBackground) {
                    logTag.info { "in background" }
                    playerSession.inBackground = false
                    playerSession.casting = true
                    val resumed = playerSession.isResumeEligible
                    logTag.info { "resume playback: $resumed" }
                    // Resume-eligible content resumes; otherwise content is loaded from scratch.
                    if (resumed) {
                        logTag.info { "resuming content" }
                        executeAction(
                            { playerAreaFirstContinuation() },
                            { if (!playerSession.ended) playerAreaPlaybackContinuation() }
                        )
                    } else {
                        logTag.info { "loading content" }
                        executeAction(
                            { playerAreaThirdContinuation() },
                            { playerAreaFourthContinuation() }
                        )
                    }
                }
            } else {
                logTag.info { "miniplayer not allowed" }
                // With PiP not allowed, the live branch may call onBackPressed first; the VOD
                // branch continues only when playback has not ended.
                executeAction(
                    { if (playerSession.isVodOrRecording) onBackPressed(); playerAreaFifthContinuation() },
                    { if (!playerSession.ended) playerAreaSixthContinuation() }
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickRecordingButton(event: ShowEpgEvent) {
        logTag.info { "onClickRecordingButton" }
        if (!active) return
        launch {
            // Always asks the live controller to load the schedule.
            channelGuide.loadSchedule()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickShareButtonEvent(event: ShowSettingsEvent) {
        logTag.info { "onClickShareButtonEvent" }
        log(playerSession.playableItem)
        log(playerSession.previousItem)
        // Opens social sharing for the current item even while inactive.
        showDialogForCurrentItem(ShareType.SOCIAL_SHARING)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickStopButtonEvent(event: CloseEpgEvent) {
        if (!active) return
        logTag.info { "onClickStopButtonEvent" }
        launch {
            logTag.info { "going to background" }
            // inBackground is set before stopping, so the next player-area tap resumes or reloads.
            // The view stays open.
            playerSession.inBackground = true
            stopPlayback(hasToClosePlayerView = false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForward(event: OnForwardEvent) {
        if (!active) return
        // The progress is read from the event before launching; each branch seeks its own
        // delegate.
        val progress = event.progress
        launch {
            executeAction(
                { ForwardSeekImmediate(this@PlayerViewModel, progress)() },
                { ForwardSeekDelayed(this@PlayerViewModel, progress)() }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenMode(event: BackPressedEvent) {
        if (!active) return
        logTag.info { "onFullScreenMode" }
        // Shows the loading status before the switch to full screen.
        playerActions.value = PlayerAction.UpdateProcessStatus(LoadState.LOADING)
        setPlayerFullScreenMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoToHomeZoneSettings(event: PlaybackStartedEvent) {
        logTag.info { "onGoToHomeZoneSettings" }
        playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.HOME_ZONE_PLAYER)
        // Runs even while inactive.
        Analytics.openHomeZoneSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentCollapsed(event: RewindEvent) {
        logTag.info { "onRelatedContentCollapsed" }
        // Collapsing the related content enables zapping; dragging or expanding it disables
        // zapping. Each reaches zappingEvent as ZappingEnabled.
        playerActions.value = PlayerAction.OnZappingEnabled(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentDragging(event: FastForwardEvent) {
        logTag.info { "onRelatedContentDragging" }
        playerActions.value = PlayerAction.OnZappingEnabled(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelatedContentExpanded(event: ClosePlayerEvent) {
        logTag.info { "onRelatedContentExpanded" }
        playerActions.value = PlayerAction.OnZappingEnabled(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResumeEvent(event: ClassReference) {
        with(playerSession) {
            logTag.info {
                "onResumeEvent, " +
                    "loadRequestSource: ${breadcrumb.provider}, " +
                    "fromDeepLink: $fromDeepLink, " +
                    "launch: $event, " +
                    "start screen mode: $startPlayerScreenMode"
            }
        }
        with(playerSession) {
            // The canonical names are compared as text; a class with no canonical name gives null
            // and counts as another host.
            val host = event.clazz.canonicalName != PlayerActivity::class.java.canonicalName
            val screen = startPlayerScreenMode == PlayerScreenMode.FULL_SCREEN
            val launch = fromDeepLink
            // Retry is posted only when another screen resumed, the player started full screen and
            // the session is in deep-link or PiP mode.
            if (host && screen && launch) {
                navigationEvents.value = PlayerEvent2.Retry
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewind(event: OnRewindEvent) {
        if (!active) return
        // Read before launching, like onForward, and then used by the matching rewind handler.
        val progress = event.progress
        launch {
            executeAction(
                { RewindSeekImmediate(this@PlayerViewModel, progress)() },
                { RewindSeekDelayed(this@PlayerViewModel, progress)() }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollLiveChannels(event: LiveChannelsResult) {
        if (!active) return
        launch {
            // Only the live branch hands the channels to the guide; the VoD one does nothing.
            executeAction(
                { ScrollLiveChannelsUpdate(this@PlayerViewModel, event)() },
                { ScrollLiveChannelsEmpty()() }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeekBarMoveToEndOfPlayableProgressEvent(event: ReloadEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag)
        launch {
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface
            // The two handler objects are passed to executeAction directly, without wrapping
            // lambdas.
            executeAction(SeekToPlayableEndUpdate(this@PlayerViewModel), SeekToPlayableEndEmpty())
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeekBarNewPositionEvent(event: OnSeekBarNewPositionEvent) {
        // Logs the position even while inactive, before the active check.
        PayTvLog.instance.d(logTag, "onSeekBarNewPositionEvent : ${event.progress}")
        if (!active) return
        val progress = event.progress
        launch {
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface
            executeAction({ SeekBarSeekLambda(this@PlayerViewModel, progress)() }, { SeekBarSeekAltLambda(this@PlayerViewModel, progress)() })
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartTrackingTouchEvent(event: ShowLineupEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag)
        // Pauses the matching controller while the seek bar is touched.
        pausePlayer()
    }
    // Order: Back, then the error with its description, then the player UI.
    fun showError(descriptionRes: Int, message: String?) {
        navigationEvents.value = PlayerEvent2.Back
        errorEvents.value = ErrorState2.ShowErrorWithDescription(message, descriptionRes)
        contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface
    }
    // Dismisses the secondary dialog, launches the live controller's cancel step, and cancels the
    // content, autoplay and PIN jobs with the same exception.
    fun cancelLaunch(cancelException: CancellationException) {
        releaseResources()
        PayTvLog.instance.d(logTag)
        launch {
            executeAction({ cancelPreviousContentLaunchStep(cancelException) }, { cancelPreviousContentLaunchNoop() })
        }
        contentJob?.cancel(cancelException)
        autoplayJob?.cancel(cancelException)
        pinJob?.cancel(cancelException)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPlayerUserInterface(event: PlaybackRetryEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag, "showPlayerUserInterface: event= $event")
        launch {
            // Shows the player interface in a launched coroutine.
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface
        }
    }
    fun onBackPressed() {
        PayTvLog.instance.d(logTag, "onBackPressed")
        playerSession.embeddedScreen
        // Example: after volume() has set embeddedScreen, the next call unmutes and stores UNMUTE,
        // which clears the flag; the call after that mutes again. Both changes happen in launched
        // coroutines.
        when(playerSession.embeddedScreen) {
            true -> unmute(true)
            else -> volume(true)
        }
    }
    fun closePlayer(activityScope: CoroutineScope, homeAutoplay: Boolean) {
        PayTvLog.instance.d(logTag, "closeHomePlayer(): ${playerSession.playbackOrigin}")
        // Runs in the activity scope given by the caller.
        activityScope.launch {
            when {
                // Only a paused player with home autoplay off is closed at once. A playing player,
                // or a paused one with autoplay on, goes to updateEmbeddedAutoplayScreen.
                !isPlaying() -> {
                    when (homeAutoplay) {
                        true -> {
                            PayTvLog.instance.d(logTag, "closeHomePlayer(): isHomeAutoplay -> true")
                            // The view switches to embedded home autoplay here and again inside
                            // updateEmbeddedAutoplayScreen.
                            updateViewForScreenMode(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
                            updateEmbeddedAutoplayScreen()
                        }
                        else -> {
                            PayTvLog.instance.d(logTag, "closeHomePlayer(): isHomeAutoplay -> false")
                            // Resolves to the non-suspend stopPlayback, which also resets the
                            // session.
                            stopPlayback()
                        }
                    }
                }
                else -> {
                    PayTvLog.instance.d(logTag, "closeHomePlayer(): BUT IS NOT PAUSED")
                    updateEmbeddedAutoplayScreen()
                }
            }
        }
    }
    fun resetOverlays() {
        // Does nothing unless a dialog is showing.
        when (playerDialogs.isShowing()) {
            true -> {
                PayTvLog.instance.d(logTag, "dismiss")
                playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
                launch {
                    // Stops remote content as well, with the local player destroyed and the view
                    // closed (the defaults).
                    stopPlayback(true)
                }
                // Called right away. It does not wait for the launched stopPlayback to
                // finish.
                playerDialogs.showLoading()
            }
            else -> {}
        }
    }
    // Example: an embedded player with home autoplay off stores the item and shows only the
    // autoplay-off state. Otherwise the launch flags and analytics are reset, the user is cleared
    // and fetched again, and OnNewContentLoad runs once a user is present.
    suspend fun onNewContent(playableItem: PlayableItem) {
        PayTvLog.instance.d(logTag, "onNewContent: playableItem : ${log(playableItem)}")
        // The item is stored and prepared before the autoplay check, so that check reads the new
        // session.
        startPlayback(playableItem)
        when {
            isPlayerEmbeddedAndIsHomeAutoplayOff() -> {
                PayTvLog.instance.d(logTag, "")
                showAutoplayOffForEmbeddedHomeAutoplay()
            }
            else -> {
                PayTvLog.instance.d(logTag, "onNewContent: playableItem : ${log(playableItem)}")
                // These session flags are set before the user data is fetched again.
                playerSession.disableLaunchToRemote = true
                playerSession.previousItem = playableItem
                playerSession.adsPending = true
                playerAnalytics.resetStarted()
                resetUserData()
                val loadEvent = OnNewContentLoad(this)
                updateUserDataOnSessionAndExecuteNextStep(loadEvent)
            }
        }
    }
    fun play(playableItem: PlayableItem) {
        PayTvLog.instance.d(logTag, "onNewContentFromParent: playableItem : ${log(playableItem)}")
        // Non-suspend entry point; the new content is handled in a coroutine.
        launch {
            onNewContent(playableItem)
        }
    }
    fun onPaused(
        activityScope: CoroutineScope,
        isInPictureInPictureMode: Boolean
    ) {
        PayTvLog.instance.d(logTag, "onActivityPictureInPicture: - isInPictureInPictureMode : $isInPictureInPictureMode")
        // Only entering PiP acts here: the PiP flags are set and Pause2 is posted.
        if (isInPictureInPictureMode) {
            onPictureInPictureChanged(true)
            navigationEvents.value = PlayerEvent2.Pause2
        }
    }
    fun stopAndCleanPlayableItemFromParent() {
        PayTvLog.instance.d(logTag, "stopAndCleanPlayableItemFromParent(): *** ")
        launch {
            // The playable item is cleared only after stopPlayback returns within this
            // coroutine.
            stopPlayback(false, false, false)
            playerSession.playableItem = null
        }
    }
    fun onResumed(isInPictureInPictureMode: Boolean) {
        PayTvLog.instance.d(logTag, "onPictureInPictureModeChanged: isInPictureInPictureMode : $isInPictureInPictureMode")
        // Passes the PiP flag to onPictureInPictureChanged, which ignores an unchanged value.
        onPictureInPictureChanged(isInPictureInPictureMode)
    }
}

/**
 * Returns playerSession.tag through logTag.
 */
internal fun PlayerViewModel.getLogTag(): String = logTag
