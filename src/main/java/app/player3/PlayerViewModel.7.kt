package app.player3

import androidx.annotation.StringRes
import app.extensions.PlayerSession
import app.error.GVPClientException
import app.mute.MuteType
import app.player.action.ControlsAction
import app.player.action.ErrorState2
import app.player.action.PipUiState
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.VolumeAction
import app.player.control.PlayerMuteController
import app.player.control.PlayerStateAccess
import app.player.live.ChannelGuideContract
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.playback2.ChannelThumbnailParameters
import app.playback2.PlayableThumbnailParameters
import app.playback2.UpdateThumbnailRedirectedUrlUseCase
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.result.Result
import app.viewmodel2.BaseViewModel
import player.vod.VodPlayerControllerContract
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.log
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import share.ShareHandler
import util.log.PayTvLog

class PlayerViewModel(
    private val uiEvents: PlayerStateSubject<app.extensions.PlayerEvent>,
    private val playerController: PlayerSession,
    private val sessionManager: DialogController,
    private val analytics: PlayerAnalytics,
    private val contentRepository: ChannelGuideContract,
    private val channelProvider: VodPlayerControllerContract,
    private val analyticsTracker2: ShareHandler,
    private val accessChecker: IsHomeAutoPlayOnUseCase,
    private val audioController: PlayerStateAccess,
    private val screenHandler: PlayerMuteController,
    private val thumbnailLoader: UpdateThumbnailRedirectedUrlUseCase,
    private val timeProvider: RxScheduler
) : BaseViewModel() {
    private var pendingJob: Job? = null

    private val navigationEvents = MutableLiveData<PlayerEvent2>()
    private val contentStates = MutableLiveData<PlayerUpdate>()
    private val actionChannel = MutableSharedFlow<PlayerEvent>()
    private val errorEvents = MutableLiveData<ErrorState2>()
    private val dialogEvents = MutableLiveData<PlayerCommand>()
    private val contentEvents = MutableLiveData<PlayerUiEvent>()
    private val channelEvents = MutableLiveData<VolumeAction>()
    private val playableItemData = MutableLiveData<ControlsAction>()

    /**
     * PIP
     */
    private val uiState = MutableStateFlow(
        PipUiState(
            isPipImeVisible = false
        )
    )

    /**
     * Shows the autoplay-off state of the player embedded in the home.
     */
    private suspend fun showAutoplayOffForEmbeddedHomeAutoplay() {
        PayTvLog.d(getLogTag(), "showAutoplayOffForEmbeddedHomeAutoplay ${playerController.playableItem.log()}")
        // Two values are set back to back. An inactive LiveData observer only receives the latest
        // one, HidePlayer, while an active observer receives both in order.
        navigationEvents.value = PlayerEvent2.ShowPlayableItem(playerController.playableItem, true, false)
        navigationEvents.value = PlayerEvent2.HidePlayer
        actionChannel.emit(PlayerEvent.AutoplayOff)
        playableItemData.value = ControlsAction.ShowControls
    }

    /**
     * Home autoplay setting, only checked for the player embedded in the home.
     */
    private suspend fun isEmbeddedHomeAutoPlayOn(): Boolean {
        // The use case is only consulted for the embedded home player. Every other player reports
        // autoplay as off.
        if (playerController.isEmbeddedHome()) {
            return accessChecker.invoke()
        }
        return false
    }

    private suspend fun showDialog(playerDialogType: ShareType,
                                   playableItem: PlayableItem,
                                   playerActionAfterDismiss: (() -> Unit)? = null) {

        // The optional callback is passed through unchanged to either dialog, and it is null when
        // the caller omits it.
        when (playerDialogType) {
            ShareType.INFO_PREVIEW -> {
                openInfoPreview(
                    playableItem = playableItem,
                    playerActionAfterDismiss = playerActionAfterDismiss
                )
            }
            ShareType.SOCIAL_SHARING -> {
                analyticsTracker2.sharePlayableItem(
                    playableItem = playableItem,
                    playerActionAfterDismiss = playerActionAfterDismiss
                )
            }
        }

    }

    /**
     * Shows the dialog for the current playable item, if there is one.
     */
    private fun showDialogForCurrentItem(playerDialogType: ShareType) {
        val playableItem = playerController.playableItem
        // The item is read once, before launching, so the coroutine works on that item even if the
        // session's item changes later. If there is no current item, no dialog is shown.
        if (playableItem != null) {
            launchInScope {
                showDialog(playerDialogType, playableItem)
            }
        }
    }

    /**
     * Returns if the player is playing or not
     */
    private suspend fun isPlaying(): Boolean {
        // Stays false if neither callback runs.
        var isPlaying = false
        runByContentType(
            onLive = {
                isPlaying = contentRepository.isPlaying()
            },
            onVoD = {
                isPlaying = channelProvider.isPlaying()
            }
        )

        return isPlaying
    }

    private fun postError(
            @StringRes errorTitle: Int,
            @StringRes errorMessage: Int,
            enableRetry: Boolean = false) {

        // Setting a MutableLiveData value must happen on the main thread.
        val value = ErrorState2.ShowError(errorTitle, errorMessage, enableRetry)

        errorEvents.value = value
    }

    /**
     * Whether the player audio is unmuted.
     */
    private fun isUnmuted() = audioController.getPlaybackState() == MuteType.UNMUTE

    /**
     * For generic errors usage.
     */
    private fun postSimpleError(@StringRes errorMessage: Int, enableRetry: Boolean = false) {

        // Only a message is given here, so the title is left to ErrorState2's default.
        val value = ErrorState2.ShowError(errorMessage, enableRetry = enableRetry)

        errorEvents.value = value
    }

    private suspend fun isRunningOnRemote(): Boolean {
        val currentItem = playerController.playableItem

        // Stays false when there is no current item, or when the item is neither live nor
        // VOD/recording.
        var isRunningOnRemote = false

        /*
        * Asks the live controller for live items and the VOD controller for VOD or recordings.
        * */
        currentItem?.let {

            if (currentItem.isLive()) {
                isRunningOnRemote = contentRepository.isMutedState()

            } else if (currentItem.isVodOrRecording()) {

                isRunningOnRemote = channelProvider.isMutedState()
            }

        }
        return isRunningOnRemote
    }

    /**
     * Chooses the controller from the session's live flag, not from the playable item's type.
     */
    private suspend fun isCastAvailable(): Boolean = if (playerController.getIsLive()) {
        contentRepository.isCastActive()
    } else {
        channelProvider.isCastActive()
    }

    private fun releaseResources2() {
        // The job is cleared after cancelling, so a later release does not cancel the same job
        // again.
        pendingJob?.cancel()
        pendingJob = null
        sessionManager.dismissSecondaryDialog()
    }

    private fun postErrorAndClose(@StringRes errorMessage: Int) {
        // Resources are released before the error that offers to renew playback is posted.
        releaseResources()
        errorEvents.value = ErrorState2.ShowErrorWithRenewPlayback(
                errorMessage, true)
    }

    /**
     * Publishes the L7D and recordings ThumbnailMetadata
     */
    private suspend fun checkLiveOrRecordingThumbnails(useCaseResponse: Result<GVPClientException, ThumbnailMetadata>, playableItem: PlayableItem) {
        // On failure, thumbnails are disabled and the method returns before the loader runs or
        // EnableThumbnails is posted.
        val thumbnailMetadata = when(useCaseResponse){
            is Result.Failure<GVPClientException> -> {
                val ex = useCaseResponse.value
                PayTvLog.e("Error obtaining ThumbnailMetadata Live Recording: $ex")

                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
            is Result.Success -> {
                useCaseResponse.value
            }
        }

        PayTvLog.d("Obtained ThumbnailMetadata Live Recording: $thumbnailMetadata")

        // The loader is awaited before EnableThumbnails is posted.
        thumbnailLoader.invoke(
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

        runByContentType(
            onLive = {
                contentRepository.onError()
            },
            onVoD = {
                channelProvider.onError()
            }
        )
    }

    /**
     * Publishes the Live ThumbnailMetadata
     */
    private suspend fun checkLiveThumbnailsMetadata(useCaseResponse: Result<GVPClientException, ThumbnailMetadata>, channelStartTimeInSeconds: Long, playableItem: PlayableItem) {
        // On failure, thumbnails are disabled and the method returns early, so the loader is never
        // called and no EnableThumbnails event is posted.
        val thumbnailMetadata = when(useCaseResponse){
            is Result.Failure<GVPClientException> -> {
                val ex = useCaseResponse.value
                PayTvLog.e("Error obtaining ThumbnailMetadata Live: $ex")

                contentEvents.value = PlayerUiEvent.DisableThumbnails
                return
            }
            is Result.Success -> {
                useCaseResponse.value
            }
        }

        PayTvLog.d("Obtained ThumbnailMetadata Live: $thumbnailMetadata")

        // Offset of the resume point from the channel start. For example, a resume timestamp of
        // 1000 with a channel start of 400 gives 600. The result is negative if the resume point
        // is before the channel start.
        val position = playerController.resumeTimestamp - channelStartTimeInSeconds

        // The redirected URL update runs before the view is told to enable thumbnails.
        thumbnailLoader.invoke(
            ChannelThumbnailParameters(
                playableItem = playableItem,
                thumbnailMetadata = thumbnailMetadata,
                channelStartTimeInSeconds = channelStartTimeInSeconds,
                currentPlaybackPosition = position
            )
        )

        //send the Live thumbnails to the view
        contentEvents.value = PlayerUiEvent.EnableThumbnails(liveThumbnailsMetadata = thumbnailMetadata, channelStartTime = channelStartTimeInSeconds)

    }
}
