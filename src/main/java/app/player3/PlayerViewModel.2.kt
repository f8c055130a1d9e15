package app.player3

import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.format.MediaRepository
import app.homezone3.HomeZoneAndLocationAccessUseCase
import app.playback2.UpdateThumbnailRedirectedUrlUseCase
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.player.action.ControlsAction
import app.player.action.PipUiState
import app.player.action.PlayerActionEvent
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.SeekBarAction
import app.player.action.UIZappingState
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import player.content.PlayerScreenMode
import player.content.isLive
import player.vod.VodPlayerControllerContract
import scheduler.RxScheduler
import share.ShareHandler
import subjects.PlayerStateSubject
import user.usecases.GetLocalUserUseCase

class PlayerViewModel(
    private val playerStateSubject: PlayerStateSubject<PlayerEvent>,
    private val playerSession: PlayerSession,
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
) : BaseViewModel(coroutineScope = coroutineScope) {

    private var active: Boolean = false

    private var pendingJob: Job? = null

    // Each mutable holder below is exposed through a getter that returns the same instance typed
    // as read-only LiveData.
    private val navigationEvents: MutableLiveData<PlayerEvent2> = MutableLiveData()
    private val contentState: LiveData<PlayerEvent2> get() = navigationEvents

    private val contentEvents: MutableLiveData<PlayerUiEvent> = MutableLiveData()
    private val screenState: LiveData<PlayerUiEvent> get() = contentEvents

    // With no replay and no buffer, emit suspends until every current collector has taken the
    // value, and values sent while nothing collects are lost.
    private val actionChannel: MutableSharedFlow<PlayerActionEvent> = MutableSharedFlow()
    private val actionFlow: SharedFlow<PlayerActionEvent> = actionChannel.asSharedFlow()

    private val playbackSourceData: MutableLiveData<PlayerScreenMode> = MutableLiveData()

    private val playableItemData: MutableLiveData<ControlsAction> = MutableLiveData()
    private val overlayState: LiveData<ControlsAction> get() = playableItemData

    private val dialogEvents2: MutableLiveData<SeekBarAction> = MutableLiveData()
    private val loadingState: LiveData<SeekBarAction> get() = dialogEvents2

    private val castStateData: MutableLiveData<ViewAction> = MutableLiveData()
    private val castStateLiveData: LiveData<ViewAction> get() = castStateData

    private val contentStates: MutableLiveData<PlayerUpdate> = MutableLiveData()
    private val errorState: LiveData<PlayerUpdate> get() = contentStates

    private val errorEvents: MutableLiveData<app.player.action.ErrorState2> = MutableLiveData()
    private val errorState2: LiveData<app.player.action.ErrorState2> get() = errorEvents

    private val errorData: MutableLiveData<UIZappingState> = MutableLiveData()
    private val errorLiveData: LiveData<UIZappingState> get() = errorData

    private val dialogEvents: MutableLiveData<PlayerCommand> = MutableLiveData()
    private val loadingLiveData: LiveData<PlayerCommand> get() = dialogEvents

    private val channelEvents: MutableLiveData<VolumeAction> = MutableLiveData()
    private val coverLiveData: LiveData<VolumeAction> get() = channelEvents

    // Starts from a default PipUiState, and setting a value equal to the current one emits
    // nothing.
    private val uiState: MutableStateFlow<PipUiState> =
        MutableStateFlow(PipUiState())
    private val sideEffects: StateFlow<PipUiState> = uiState.asStateFlow()
    private var preferencesJob: Job? = null

    private var contentJob: Job? = null

    private var pinJob: Job? = null
    private var autoplayJob: Job? = null

    // Runs once every field above has been initialised.
    init {
        getPreferencesValues()
    }


    private suspend fun stopAndShowHomeZoneView() {
        getLogTag()

        when {
            // A deep-link start goes to the loading cover instead of the home zone view; the
            // autoplay and remote-content steps below run only for other starts.
            playerSession.getFromDeepLink() -> {
                stopAndShowLoadingCoverViewSuspended()
            }

            else -> {
                // Only the embedded home autoplay origin turns autoplay off here; other origins go
                // straight to the home zone view.
                if (playerSession.getPlaybackOrigin() == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) {
                    showAutoplayOffForEmbeddedHomeAutoplay()
                }
                // LiveData.value may only be set on the main thread, so this function must run
                // there.
                navigationEvents.value = PlayerEvent2.ShowHomeZoneView( playerSession.getPlayableItem())
                closeRemoteContent(true, false) }

        }

        // Controls are disabled on both branches, after the view change has been emitted.
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled( false))
    }

    // Each guard returns silently. The live text and volume are shown only when both checks pass,
    // the item type is known and live, and the live player is playing.
    private suspend fun emitShowEmbeddedLiveTextAndVolumeIfNeeded() {
        getLogTag()
        if (!checkCanDownload()) return
        if (!isCastAvailable()) return
        val playableItemType = playerSession.getPlayerType() ?: return

        if (!playableItemType.isLive()) return

        if (livePlayerDelegate.isPlaying()) {
            getLogTag()
            emitShowEmbeddedLiveTextAndVolume()
        }
    }

    // The cover is marked as shown after a return from background, with playback not resuming
    // after loading. Remote content is stopped only when the caller passes true.
    private suspend fun stopAndShowLoadingCoverView( stopRemoteContent: Boolean = false) {
        getLogTag()
        navigationEvents.value = PlayerEvent2.ShowLoadingCoverView(
                playerSession.getPlayableItem(), isAppReturnedFromBackground = true, shouldPlayAfterLoading = false
        )
        closeRemoteContent(stopRemoteContent, false)
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled( false))
    }


    // Non-suspending entry point: it launches the emission and returns before it runs, so callers
    // cannot rely on the update having happened yet.
    private fun emitShowEmbeddedLiveTextAndVolumeSuspended() {
        getLogTag()

        launch { emitShowEmbeddedLiveTextAndVolume() }
    }


    private suspend fun emitShowEmbeddedLiveTextAndVolume() {
        getLogTag()

        playerSession.onShowEmbeddedLiveTextAndVolume()

        emitEmbeddedLiveTextVisibilityUpdate()

        // The volume reset is posted on every call, whatever the visibility update did.
        channelEvents.value = VolumeAction.ResetVolume

    }

    // Live is tested first, so an item that is both live and VoD runs only onLive. With no item,
    // or with one that is neither live nor VoD/recording, no callback runs and only the log tag is
    // read.
    private suspend fun executeAction(onLive: suspend () -> Unit, onVoD: suspend () -> Unit) {
        val contentToPlay = playerSession.getPlayableItem()

        if (contentToPlay != null) {
            if (contentToPlay.isLive()) onLive()
            else if (contentToPlay.isVodOrRecording()) onVoD()
            else getLogTag()
        } else {
            getLogTag()
        }
    }

}
