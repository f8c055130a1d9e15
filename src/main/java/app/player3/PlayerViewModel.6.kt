package app.player3

import androidx.lifecycle.MutableLiveData
import app.coroutines.ScopeJob
import app.extensions.PlayerSession
import app.extensions.PlayerViewModelState
import app.extensions.isEnabled
import app.config2.GvpConfigFacade
import app.player.action.PlayerUiEvent
import app.player.action.PlayerViewModelEvent2
import app.playback2.ThumbnailParameters
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.PinParentalUseCase
import app.playback2.UpdateThumbnailRedirectedUrlUseCase
import app.rx.RxScheduler
import app.security.isNotEmpty
import app.state.PlayerStateSubject
import app.usecases.thumbnails.GetThumbnailMetadataUseCase
import app.usecase.user.GetUserPreferencesUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.pid
import player.content.PlayerScreenMode
import player.vod.VodPlayerControllerContract
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog
import app.player.live.ChannelGuideContract

class PlayerViewModel(
    private val playerStateSubject: PlayerStateSubject<PlayerViewModelState>,
    private val playerController: PlayerSession,
    private val playerAnalyticsHelper: PlayerAnalytics,
    private val dialogController: DialogController,
    private val liveCarouselItems: ChannelGuideContract,
    private val vodPlayerController: VodPlayerControllerContract,
    private val disposableHolder: DisposableHolder,
    private val pinParental: PinParentalUseCase,
    private val getLocalUser: GetLocalUserUseCase,
    private val getUserPreferences: GetUserPreferencesUseCase,
    private val isHomeAutoPlayOn: IsHomeAutoPlayOnUseCase,
    private val updateThumbnailRedirectedUrlUseCase: UpdateThumbnailRedirectedUrlUseCase,
    private val getThumbnailMetadataUseCase: GetThumbnailMetadataUseCase,
    private val rxSchedulerProvider: RxScheduler,
    private val navigateToActivityLiveData: MutableLiveData<PlayerViewModelEvent2>,
    private val playerFragmentLiveData: MutableLiveData<PlayerUiEvent>
) : BaseViewModel() {

    private var pendingJob: ScopeJob? = null

    private suspend fun startPlayback(playableItem: PlayableItem) {
        PayTvLog.i(getLogTag())
        log(playableItem)
        playerController.playableItem = playableItem
        playerController.resetState()

        PayTvLog.i(getLogTag())
        initPlayerSession()
    }

    private fun updateEmbeddedAutoplayScreen() {
        PayTvLog.i(getLogTag())
        launchInScope {
            checkPlaybackStatus()
            updateScreenMode(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
            executeAction(
                { startLiveAutoplay() },
                { startVodAutoplay() })
        }
    }

    private fun onPictureInPictureChanged(isInPictureInPictureMode: Boolean) {
        PayTvLog.i(getLogTag())
        // When the stored flag already matches the new mode, only the unchanged callback runs:
        // nothing is emitted to dubbing and no mode change is launched.
        if (playerController.fromDeepLink == isInPictureInPictureMode) {
            playerController.onPictureInPictureModeUnchanged()
            return
        }

        // Stored before emitting, so a repeated call with the same value takes the early return
        // above.
        playerController.fromDeepLink = isInPictureInPictureMode

        playerController.dubbing.onNext(isInPictureInPictureMode)
        launchInScope {
            applyPictureInPictureMode(isInPictureInPictureMode, playerController)
        }
    }

    private fun notifyPlayerStateReset() {
        navigateToActivityLiveData.value = PlayerViewModelEvent2.Close
    }

    private fun refreshPlayerState() {
        PayTvLog.i(getLogTag())
        // Cleared first so that each refresh holds exactly one player-event and one UI-event
        // subscription rather than stacking them.
        disposableHolder.clear()
        with(disposableHolder) {
            add(observePlayerEvents())
            add(subscribeToUiEvents())
        }
    }

    private suspend fun setThumbnails() {
        PayTvLog.i(getLogTag())
        val playableItem = playerController.playableItem
        if (null == playableItem) {
            playerFragmentLiveData.value = PlayerUiEvent.DisableThumbnails
            return
        }

        when {
            // Branches are tried in order and the first match wins, so an item that is L7D never
            // reaches the recording or VoD checks.
            playableItem.isL7D() -> with(playableItem) {
                val metadata = getThumbnailMetadataUseCase.execute(pid)
                checkLiveOrRecordingThumbnails(metadata, playableItem)
            }
            playableItem.isRecording() -> with(playableItem) {
                // Requires at least one media. The first media's streaming type is passed as a
                // second key next to the item's own pid.
                val pid = medias[0].streamingType.value.toString()
                val metadata = getThumbnailMetadataUseCase.execute(this.pid, pid)
                checkLiveOrRecordingThumbnails(metadata, playableItem)
            }
            playableItem.isVoD() -> with(playableItem) {
                val vodLowQuality = thumbnails?.firstOrNull {
                    it.mediaType == mediaType && it.qualityThumbnail == GvpConfigFacade.lowQualityThumbnail()
                }
                val vodHighQuality = thumbnails?.firstOrNull {
                    it.mediaType == mediaType && it.qualityThumbnail == GvpConfigFacade.highQualityThumbnail()
                }
                // Thumbnails stay enabled if either quality exists. The missing one is passed on
                // as null.
                if (vodLowQuality == null && vodHighQuality == null) {
                    playerFragmentLiveData.value = PlayerUiEvent.DisableThumbnails
                    return
                }
                updateThumbnailRedirectedUrlUseCase.updateUrl(
                    ThumbnailParameters.ThumbnailQualityParameters(
                        playableItem,
                        null,
                        vodLowQuality,
                        vodHighQuality
                    )
                )
                playerFragmentLiveData.value =
                    PlayerUiEvent.EnableThumbnails(vodLowQuality, vodHighQuality)
                return
            }
            (playableItem.isLive() && !playerController.isEnabled) -> playerController.run {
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

                        val metadata = getThumbnailMetadataUseCase.execute(pid)
                        return checkLiveThumbnailsMetadata(metadata, startTime, playableItem)
                    }
                }
                playerFragmentLiveData.value = PlayerUiEvent.DisableThumbnails
                return
            }
            else -> {
                playerFragmentLiveData.value = PlayerUiEvent.DisableThumbnails
                return
            }
        }
    }

    private suspend fun initPlayerSession() {
        // The live action is given first and the VoD action second, the same order as in the
        // autoplay path.
        executeAction(
            { liveCarouselItems.skipForward() },
            { vodPlayerController.skipForward() })
    }

    private fun resetPlaybackState() {
        // postValue may be called off the main thread. Delivery is deferred, so a value set
        // directly in the meantime can be overwritten by this one.
        playerFragmentLiveData.postValue(PlayerUiEvent.HideThumbnails)
    }

    private suspend fun isPlayerEmbeddedAndIsHomeAutoplayOff(): Boolean {
        // Outside embedded mode the autoplay setting is never queried and the result is always
        // false.
        return if (playerController.isEmbeddedMode)
            !isHomeAutoPlayOn.isAutoPlayOn()
        else
            false

    }
}
