package app.player3

import androidx.lifecycle.MutableLiveData
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.player.action.ErrorState2
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import player.content.PlayerScreenMode
import app.player.events.OnSeekBarNewPositionEvent
import heartbeat.PlaybackRetryEvent
import app.player.events.ReloadEvent
import app.player.events.ShowLineupEvent
import app.player.live.ChannelGuideContract
import app.playback8.DialogController
import app.playback8.PlayerAds
import app.playback8.PlayerAnalytics
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.log.PayTvLog
import java.util.concurrent.CancellationException

/**
 * Subscribes on the main thread to event-bus events for playback, seek and retry. Every bus
 * handler returns early while active is false.
 */
class PlayerViewModel : BaseViewModel() {
    private var active: Boolean = false
    private val uiEvents: PlayerStateSubject<PlayerEvent> by inject()
    private val playerController: PlayerSession by inject()
    private val sessionManager: DialogController by inject()
    private val analytics: PlayerAnalytics by inject()
    private val contentRepository: ChannelGuideContract by inject()
    private var pendingJob: Job? = null
    private var contentJob: Job? = null
    private var pinJob: Job? = null
    private var autoplayJob: Job? = null
    private val navigationEvents: MutableLiveData<PlayerEvent2> = MutableLiveData()
    private val contentEvents: MutableLiveData<PlayerUiEvent> = MutableLiveData()
    private val errorEvents: MutableLiveData<ErrorState2> = MutableLiveData()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeekBarMoveToEndOfPlayableProgressEvent(event: ReloadEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag)
        launch {
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface.instance
            runOrFallback(SeekToPlayableEndUpdate(this@PlayerViewModel, null), SeekToPlayableEndEmpty(null))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeekBarNewPositionEvent(event: OnSeekBarNewPositionEvent) {
        // Logging comes before the active check, so positions are logged even when the event is
        // then ignored.
        PayTvLog.instance.d(logTag, "onSeekBarNewPositionEvent : ${event.progress}")
        if (!active) return
        // Read before launch so the coroutine works with this event's progress value.
        val progress = event.progress
        launch {
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface.instance
            runOrFallback(SeekBarSeekLambda(this@PlayerViewModel, progress, null), SeekBarSeekAltLambda(this@PlayerViewModel, progress, null))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartTrackingTouchEvent(event: ShowLineupEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag)
        pausePlayer()
    }
    fun showError(descriptionRes: Int, message: String) {
        navigationEvents.value = PlayerEvent2.Back
        errorEvents.value = ErrorState2.ShowErrorWithDescription(message, descriptionRes)
        contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface.instance
    }
    /**
     * Resources are released first. The launched step is not one of the jobs cancelled below, so
     * the same exception does not stop it.
     */
    fun onCancelPreviousContentLaunch(cancelException: CancellationException) {
        releaseResources2()
        PayTvLog.instance.d(logTag)
        launch {
            runOrFallback(CancelPreviousContentLaunchStep(this@PlayerViewModel, cancelException, null), CancelPreviousContentLaunchNoop(null))
        }
        // All three jobs get the same exception, so each can tell this cancellation came from a
        // new content launch.
        contentJob?.cancel(cancelException)
        autoplayJob?.cancel(cancelException)
        pinJob?.cancel(cancelException)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPlayerUserInterface(event: PlaybackRetryEvent) {
        if (!active) return
        PayTvLog.instance.d(logTag, "showPlayerUserInterface: event= $event")
        launch {
            contentEvents.value = PlayerUiEvent.ShowPlayerUserInterface.instance
        }
    }
    fun onBackPressed() {
        PayTvLog.instance.d(logTag, "onBackPressed")
        playerController.getEmbeddedScreen()
        when(playerController.getEmbeddedScreen()) {
            true -> setAudioMuted(true)
            else -> mute(true)
        }
    }
    fun onHomePlayerShouldBeClosed(activityScope: CoroutineScope, homeAutoplay: Boolean) {
        PayTvLog.instance.d(logTag, "closeHomePlayer(): ${playerController.playbackOrigin}")
        // Runs in the caller's activity scope, not this view model's, so it lives and dies with
        // that activity.
        activityScope.launch {
            when {
                // Only a paused player with home autoplay off is closed at once. A playing player,
                // or a paused one with autoplay on, goes to fetchF4.
                isPlaybackPaused() -> {
                    when (homeAutoplay) {
                        true -> {
                            PayTvLog.instance.d(logTag, "closeHomePlayer(): isHomeAutoplay -> true")
                            updateScreenMode(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
                            fetchF4()
                        }
                        else -> {
                            PayTvLog.instance.d(logTag, "closeHomePlayer(): isHomeAutoplay -> false")
                            closeHomePlayerNow()
                        }
                    }
                }
                else -> {
                    PayTvLog.instance.d(logTag, "closeHomePlayer(): BUT IS NOT PAUSED")
                    fetchF4()
                }
            }
        }
    }
    fun dismissAlerts() {
        // Does nothing unless a dialog is showing.
        when (sessionManager.isShowing()) {
            true -> {
                PayTvLog.instance.d(logTag, "dismiss")
                analytics.trackPerformanceEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
                launch {
                    stopPlayerSession(true)
                }
                // Called right away. It does not wait for the launched stopPlayerSession to
                // finish.
                sessionManager.showLoading()
            }
        }
    }
    suspend fun onNewContent(playableItem: PlayableItem) {
        PayTvLog.instance.d(logTag, "onNewContent: playableItem : ${log(playableItem)}")
        // Playback starts before the embedded check, so both branches run with the new item
        // started.
        startPlayback(playableItem)
        when {
            // An embedded player with home autoplay off only checks the content. It skips the
            // session and ads reset below.
            isPlayerEmbeddedAndIsHomeAutoplayOff() -> {
                PayTvLog.instance.d(logTag, "")
                verifyPlayableContent()
            }
            else -> {
                PayTvLog.instance.d(logTag, "onNewContent: playableItem : ${log(playableItem)}")
                playerController.setDisableLaunchToRemote(true)
                playerController.setPreviousItem(playableItem)
                PlayerAds.remove()
                analytics.resetStarted()
                checkPlayerAndChange()
                val loadEvent = OnNewContentLoad(this, null)
                // The session's user data is updated first, and OnNewContentLoad runs as the next
                // step after it.
                updateUserDataOnSessionAndExecuteNextStep(loadEvent)
            }
        }
    }
    fun onNewContentFromParent(playableItem: PlayableItem) {
        PayTvLog.instance.d(logTag, "onNewContentFromParent: playableItem : ${log(playableItem)}")
        launch {
            onNewContent(playableItem)
        }
    }
    fun onActivityPictureInPicture(
        activityScope: CoroutineScope,
        isInPictureInPictureMode: Boolean
    ) {
        PayTvLog.instance.d(logTag, "onActivityPictureInPicture: - isInPictureInPictureMode : $isInPictureInPictureMode")
        // Only entering picture-in-picture is handled here. Leaving it is reported through
        // onPictureInPictureModeChanged.
        if (isInPictureInPictureMode) {
            onPictureInPictureChanged(true)
            navigationEvents.value = PlayerEvent2.Pause2
        }
    }
    fun stopAndCleanPlayableItemFromParent() {
        PayTvLog.instance.d(logTag, "stopAndCleanPlayableItemFromParent(): *** ")
        launch {
            // The playable item is cleared only after stopPlayerSession returns within this
            // coroutine.
            stopPlayerSession(false, false, false)
            playerController.setPlayableItem(null)
        }
    }
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        PayTvLog.instance.d(logTag, "onPictureInPictureModeChanged: isInPictureInPictureMode : $isInPictureInPictureMode")
        onPictureInPictureChanged(isInPictureInPictureMode)
    }
}
