package app.player3

import app.usecase.user.GetUserRightsUseCase
import app.format.MediaRepository
import app.viewmodel2.BaseViewModel
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.player.action.PipUiState
import app.player.live.ChannelGuideContract
import util.log.PayTvLog
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.playback8.isDownloadedItem
import homezone2.HomeZoneFlowUseCase
import player.vod.VodPlayerControllerContract
import user.usecases.GetLocalUserUseCase
import app.usecase.user.ClearUserDataUseCase
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import playback.PlaybackSource
import scheduler.RxScheduler
import events.PlayerStateSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class PlayerViewModel : BaseViewModel() {

    private lateinit var playerController: PlayerSession
    private lateinit var adController: ClearUserDataUseCase
    private lateinit var uiEvents: PlayerStateSubject<PlayerEvent>
    private lateinit var channelProvider: VodPlayerControllerContract
    private lateinit var contentRepository: ChannelGuideContract
    private lateinit var analytics: PlayerAnalytics
    private lateinit var homeZoneRepository: MediaRepository
    private lateinit var ageGate: GetLocalUserUseCase
    private lateinit var recommendationsRepository: GetUserRightsUseCase
    private lateinit var homeZoneFlowUseCase: HomeZoneFlowUseCase
    private lateinit var sessionManager: DialogController
    private lateinit var uiState: MutableStateFlow<PipUiState>
    private lateinit var timeProvider: RxScheduler
    private var playbackJob: Job? = null
    private var pendingTask: Job? = null

    private fun pauseIfRunningInFullScreenOrStopIfRunningInPip() {
        PayTvLog.instance.d("${this.getLogTag()}::pauseIfRunningInFullScreenOrStopIfRunningInPip startsInFullScreen = ${playerController.getFromDeepLink()}")
        // Set synchronously, before the launched work, so it already holds when the close or pause
        // below runs.
        playerController.setSkipIntro(true)
        launch {
            // Sessions started from a deep link are closed and forced to full screen instead of
            // being paused.
            if (playerController.getFromDeepLink()) {
                closePlayerSession(true, false, false)
                setPlayerFullScreen(true)
            } else {
                pauseAsync()
            }
        }
    }

    private fun pausePlayer() {
        launch {
            // pauseIfPlayerIdle is passed first and pauseAsync second as the fallback.
            pausePlayerWithFallback({ this@PlayerViewModel.pauseIfPlayerIdle() },
                { this@PlayerViewModel.pauseAsync() })
        }
    }

    // Live content and VOD content are provided by different sources
    private suspend fun getPlaybackSource(): PlaybackSource =
        if (playerController.isLive()) {
            contentRepository.getPlaybackSource()
        } else {
            channelProvider.getPlaybackSource()
        }

    private suspend fun pausePlayerWithSession() {
        PayTvLog.instance.d("${this.getLogTag()}::pausePlayerWithSession")
        showAutoplayOffForEmbeddedHomeAutoplay()
    }

    private suspend fun processPlayerState(state: PlayerEvent) {
        PayTvLog.instance.d("${this.getLogTag()}::processPlayerState")
        // Both player state and player error events share this one handler.
        processErrorStateGeneral(state)
    }

    private suspend fun processPlayerErrorState(state: PlayerEvent) {
        PayTvLog.instance.d("${this.getLogTag()}::processPlayerErrorState")
        processErrorStateGeneral(state)
    }

    private fun handleMediaEvent(event: PlaybackUpdate) {
        PayTvLog.instance.d(
            "${this.getLogTag()}::handleMediaEvent player state = $event"
        )

        launch(PlayerProgressStateHandler(event, this))

    }

    private suspend fun processErrorStateGeneral(state: PlayerEvent) {
        PayTvLog.instance.d("${getLogTag()}::processErrorStateGeneral")

        // Only the current home zone value is read. When it blocks the playable item, every error
        // below is dropped without any message.
        val homezone = homeZoneFlowUseCase.observeHomeZone().first()
        val homeZoneStatus = homezone.getHomeZoneStatus()

        if (playerController.getPlayableItem().isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
            PayTvLog.instance.d("${getLogTag()}::processErrorStateGeneral RETURN due to HomeZoneStatus")
            return
        }

        // VOD and live generic errors drop the redirected URL before reporting, so a retry does
        // not reuse it. The other errors leave it in place.
        when (state) {
            is PlayerEvent.OnVodGenericError -> {
                this.deleteRedirectedUrl()
                showErrorMessage(state.messageRes)
            }

            is PlayerEvent.OnLiveGenericError -> {
                this.deleteRedirectedUrl()
                postSimpleError(state.messageRes, true)
            }

            is PlayerEvent.OnChromeCastGenericError -> {
                handleCastError(state.castErrorType)
            }

            is PlayerEvent.ShowError -> {
                showErrorMessage(state.messageRes)
            }

            is PlayerEvent.StopPlayerAndShowError -> {
                stopAndShowError(state.message)
            }

            is PlayerEvent.OnNetworkError -> {
                showNetworkError(state.messageRes, state.titleRes)
            }

            is PlayerEvent.OnGenericError -> {
                this.showGenericError(state.messageRes)
            }

            is PlayerEvent.OnPlaybackIdError -> {
                this.postErrorAndClose(state.messageRes)
            }
        }
    }

    private fun setFrwdBlocked(isFRWDBlocked: Boolean) {
        // copy keeps every other field of the current state. Only frwdBlocked changes.
        uiState.value = uiState.value.copy(frwdBlocked = isFRWDBlocked)
    }

    private suspend fun updateUserDataOnSession() {
        playerController.setUser(ageGate.execute())
        // Rights are fetched when there is no item as well. Only a downloaded item skips the
        // fetch.
        val item = playerController.getPlayableItem()
        // Downloaded items keep no user rights
        playerController.setUserRights(
            if (item == null || !item.isDownloadedItem()) recommendationsRepository.execute() else null
        )
    }

    private fun resetUserData() {
        adController.execute()
        playerController.setUser(null)
    }

    private suspend fun resumePlayback() {
        PayTvLog.instance.d("${getLogTag()}::resumePlayback")
        // Handed over as a lambda rather than a value, so the check runs only when
        // setPlayableContentIfNeeded calls it. A reload need always applies. A restart applies
        // only while playback is not blocked.
        val hasToSetPlayableContent: suspend () -> Boolean = {
            shouldReloadContent() || (shouldRestartContent() && !playerController.isPlaybackBlocked())
        }
        setPlayableContentIfNeeded(hasToSetPlayableContent)
        // Runs only after the content step has finished, so playback is unpaused on whatever
        // content it set.
        playerController.setPlaybackPaused(false)
    }
}
