package app.player3

import androidx.lifecycle.MutableLiveData
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.player.action.ControlsAction
import app.player.action.PipUiState
import app.player.action.PlayerEvent2
import player.content.PlaybackLocation
import app.player.live.ChannelGuideContract
import app.player.usecase.PinParentalUseCase
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import util.log.PayTvLog
import com.melvero.mca.go.R

class PlayerViewModel : BaseViewModel() {

    private lateinit var sessionManager: DialogController
    private lateinit var analytics: PlayerAnalytics
    private lateinit var bootstrapper: DisposableHolder
    private lateinit var timeProvider: RxScheduler
    private lateinit var playerController: PlayerSession
    private lateinit var navigationEvents: MutableLiveData<PlayerEvent2>
    private lateinit var contentProvider: ChannelGuideContract
    private lateinit var uiState: MutableStateFlow<PipUiState>
    private lateinit var uiEvents: PlayerStateSubject<PlayerEvent>
    private lateinit var controls: PinParentalUseCase
    private lateinit var playableItemData: MutableLiveData<ControlsAction>
    private lateinit var coroutineScope6: CoroutineScope
    private var autoplayJob: Job? = null
    private var pendingJob: Job? = null

    internal fun stopAndShowLoadingCover(keepCurrentState: Boolean = false) {
        this.launch {
            closeRemoteContent(keepCurrentState)
            // Controls are disabled only after closeRemoteContent returns.
            uiEvents.emit(PlayerEvent.SetControlsEnabled(false))
        }
    }

    /**
     * The playback status check is launched before the bootstrapper is cleared and the session is
     * reset. The two stop steps run in the activity scope after the event bus is unregistered.
     */
    private fun fireOnStopPlayer(activityScope: CoroutineScope) {
        PayTvLog.instance.d(logTag)
        activityScope.launch { checkPlaybackStatus() }
        bootstrapper.clear()
        // Cancelling autoplay here keeps a pending autoplay from starting playback after stop.
        autoplayJob?.cancel()
        playerController.apply {
            setAdsPending(true)
            resetSession()
            resetPlaybackOrigin()
        }
        this.unregisterFromEventBus()
        activityScope.launch {
            executeAction(
                { FireOnStopPlayerFirstStep(this@PlayerViewModel) },
                { FireOnStopPlayerSecondStep(this@PlayerViewModel) }
            )
        }
    }

    private suspend fun onSubtitleChanged(profile: String) {
        executeAction(
            { contentProvider.setPinCode(profile) },
            { contentRepository.setPinCode(profile) }
        )
    }

    private suspend fun stopPlayback() {
        playerController.apply {
            resetSession()
            applyNavigationOrigin()
        }
        // The parental PIN attempt count is reset on every stop, so it does not carry over to the
        // next content.
        controls.resetAttempts()
        PayTvLog.instance.d(logTag)
        stopPlayerDelegate()
    }

    private fun showErrorMessage(message: String? = null, descriptionRes: Int = R.string.player_error) {
        this.showError(descriptionRes, message)
        analytics.sendGlobalEvent(AnalyticsGlobalEventType.PLAYER_ERROR)
    }

    private suspend fun openInfoPreview(playableItem: PlayableItem, playerActionAfterDismiss: (() -> Unit)?) {
        val subtitle = playerController.playbackTracks.codecType
        val playbackInfo = getPlaybackInfo()
        PayTvLog.instance.d(logTag, "openInfoPreview: subtitle -> $subtitle  playbackInfo -> $playbackInfo")
        val liveChannel = playerController.playableItem?.lineUpItem?.liveChannel
        val liveSchedule = playerController.playableItem?.liveSchedule
        // Only an item with both a live channel and a live schedule takes the live metadata path;
        // otherwise the generic playable-item metadata is shown.
        if (liveChannel != null && liveSchedule != null) {
            log(liveChannel)
            log(liveSchedule)
            if (liveChannel.streams.isEmpty()) {
                // A live item whose channel has no streams gets the controller's video list
                // written into it, so the metadata screen receives the same channel object with
                // streams filled in.
                liveChannel.streams = playerController.videoList as List<LiveStream>
            }
            navigationEvents.postValue(
                PlayerEvent2.ShowMetadata(
                    metadata = liveSchedule,
                    channel = liveChannel,
                    playbackInfo = playbackInfo,
                    subtitle = subtitle,
                    playerActionAfterDismiss = playerActionAfterDismiss
                )
            )
            return
        }
        log(playableItem)
        // postValue delivers on the main thread later, and if several values are posted before
        // delivery, only the last one arrives.
        navigationEvents.postValue(
            PlayerEvent2.ShowPlayableItemMetadata(
                playableItem = playableItem,
                playbackInfo = playbackInfo,
                subtitle = subtitle,
                playerActionAfterDismiss = playerActionAfterDismiss
            )
        )
    }

    private suspend fun stopPlayerDelegate(tryPredict: Boolean = false, uiOnly: Boolean = false, stopStreaming: Boolean = false) {
        PayTvLog.instance.d(logTag)
        val deferred = executeAction(
            { contentProvider.stopPlaybackWithDefaults(tryPredict, uiOnly, stopStreaming) },
            { contentRepository.stopPlaybackWithDefaults(tryPredict, uiOnly, stopStreaming) }
        )
        return deferred
    }

    private suspend fun pause() {
        executeAction({ contentProvider.pause() }, { contentRepository.pause() })
    }

    private fun updatePlaybackState(isPlaying: Boolean, isRemote: Boolean) {
        playableItemData.postValue(ControlsAction.TogglePlayButton(isPlaying, isRemote))
        // Only playing and playbackLocation change; every other PipUiState field is copied from
        // the current value.
        uiState.value = uiState.value.copy(
            playing = isPlaying,
            playbackLocation = if (isRemote) {
                PlaybackLocation.REMOTE
            } else {
                PlaybackLocation.LOCAL
            }
        )
    }
}
