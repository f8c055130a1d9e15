package app.player3

import kotlinx.coroutines.Job
import util.log.PayTvLog
import app.viewmodel2.BaseViewModel
import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import app.extensions.PlayerSession
import app.extensions.PlayerStateHolder
import app.extensions.hasPayload
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import homezone2.HomeZoneFlowUseCase
import io.reactivex.subjects.BehaviorSubject
import app.player.action.NavigationEvent
import app.player.action.PlayerEvent
import app.player.action.ViewAction
import app.player.action.VolumeAction
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.playback8.isNearLive
import app.player.live.ChannelGuideContract
import player.vod.VodPlayerControllerContract

class PlayerViewModel(
    private val playerStateHolder: BehaviorSubject<PlayerStateHolder>,
    private val playerController: PlayerSession,
    private val sessionManager: DialogController,
    private val bootstrapper: DisposableHolder,
    private val contentProvider: ChannelGuideContract,
    private val contentRepository: VodPlayerControllerContract,
    private val analytics: PlayerAnalytics,
    private val audioManager: AudioManager,
    private val homeZoneFlowUseCase: HomeZoneFlowUseCase,
    private val loadingChecker: () -> Boolean
) : BaseViewModel() {

    private var pendingJob: Job? = null

    private val navigationEvents: MutableLiveData<NavigationEvent> = MutableLiveData()

    private val actionChannel: MutableSharedFlow<PlayerEvent> = MutableSharedFlow()

    private val castStateLiveData: LiveData<ViewAction> = MutableLiveData()

    private val channelEvents: MutableLiveData<VolumeAction> = MutableLiveData()

    //--------------------------------------------------------------------------------------------
    // ACTIONS
    //--------------------------------------------------------------------------------------------

    private suspend fun stopPlayback(
        stopRemoteContent: Boolean = false,
        destroyLocalPlayer: Boolean = true,
        hasToClosePlayerView: Boolean = true
    ) {
        PayTvLog.d(getLogTag(), "stopping player")
        // The previous item is cleared before the delegate stops anything.
        playerController.setPreviousItem(null)
        stopPlayerDelegate(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView)
    }

    private fun deleteRedirectedUrl() {
        // Fire-and-forget: this returns before the redirected URL is deleted.
        launch {
            executeAction(
                onLive = { contentProvider.deleteRedirectedUrl() },
                onVoD = { contentRepository.deleteRedirectedUrl() })
        }
    }

    /**
     * Picks whether a loading change dismisses the player view or only goes back, then sets the
     * embedded live-text and volume to match.
     */
    private suspend fun onLoading(loading: Boolean) {
        val channel = playerController.liveChannel
        // The first matching branch wins. && binds tighter than ||, so an active Chromecast alone
        // disables dismissing, even with no live channel.
        val dismissOnLoading = when {
            channel != null && channel.isGuideTVFakeChannel() || playerController.chromecastActive -> false
            playerController.isEmbeddedSessionType() -> true
            playerController.hasPayload() -> false
            else -> isCastAvailable()
        }

        PayTvLog.d(
            "onLoading isLoading=$loading, condicion=$dismissOnLoading, " +
                "playableItem=${playerController.playableItem.log()}, " +
                "embeddedMode=${playerController.isEmbeddedSessionType()}, " +
                "castActive=${isCastAvailable()}, " +
                "playerController.getVideoHandlerChromecast=${playerController.chromecastActive}"
        )

        // Loading with dismissing enabled hides live text and volume. Loading ending shows them
        // again only in embedded mode while live content is playing.
        if (dismissOnLoading) {
            if (loading) {
                navigationEvents.value = NavigationEvent.Dismiss
                emitHideEmbeddedLiveTextAndVolumeSuspended()
            } else {
                navigationEvents.value = NavigationEvent.Back
                if (playerController.isEmbeddedMode() && contentProvider.isPlaying()) {
                    emitShowEmbeddedLiveTextAndVolumeSuspended()
                }
            }
        } else {
            navigationEvents.value = NavigationEvent.Back
            if (playerController.isEmbeddedMode()) {
                // On a remote device, embedded live text and volume are hidden even while content
                // is playing.
                if (isRunningOnRemote()) {
                    emitHideEmbeddedLiveTextAndVolumeSuspended()
                }
                else if (!contentProvider.isPlaying()) {
                    emitHideEmbeddedLiveTextAndVolumeSuspended()
                }
            }
        }

        // Playlist mode follows the loading flag in every branch, after the navigation event has
        // been set.
        playerController.setPlaylistMode(loading)
    }

    private suspend fun startPlayer() {
        executeAction(
            onLive = contentProvider::goLive,
            onVoD = contentRepository::goLive)
    }

    private suspend fun emitEmbeddedLiveTextVisibilityUpdate() {
        // Live text shows only with no ad playing, no playlist experience, and either a position
        // near live or live content. Anything else emits HideLiveText.
        if (!contentProvider.isAdPlaying() &&
            !playerController.liveChannel.hasPlaylistExperience() &&
            (playerController.playPositionState.isNearLive() || playerController.isLiveContent())
        ) {
            PayTvLog.d("SHOW embedded LIVE TEXT, state=${playerController.liveTextState}")
            actionChannel.emit(PlayerEvent.ShowLiveText)
        } else {
            PayTvLog.d("HIDE embedded LIVE TEXT, state=${playerController.liveTextState}")
            actionChannel.emit(PlayerEvent.HideLiveText)
        }
    }

    private suspend fun emitHideEmbeddedLiveTextAndVolume() {
        PayTvLog.d(getLogTag(), "HIDE LIVE TEXT and VOLUME")
        actionChannel.emit(PlayerEvent.HideLiveText)
        channelEvents.value = VolumeAction.DefaultVolume
    }

    /**
     * Non-suspending wrapper for callers outside a coroutine. The emission happens after this
     * returns.
     */
    private fun emitHideEmbeddedLiveTextAndVolumeSuspended() {
        PayTvLog.d(getLogTag(), "HIDE embedded LIVE TEXT and VOLUME")
        launch { emitHideEmbeddedLiveTextAndVolume() }
    }

    private fun stopAndDestroyPlayer() {
        PayTvLog.d(getLogTag(), "stopping and destroying player")
        // GlobalScope means this stop is not cancelled with this view model's scope.
        GlobalScope.launch {
            // Defaults: the local player is destroyed and remote content is left running. The
            // player view stays open.
            stopPlayback(hasToClosePlayerView = false)
        }
    }

    suspend fun finishPlayback() {
        PayTvLog.d(getLogTag(), "Playback finished")
        resumePlayback()
    }
}
