/*
 * Listens to Cast remote media client callbacks, logging most of them and acting only on status
 * updates. Each status update runs in a coroutine on the main scope. It fetches the current remote
 * media client, records the content id, and maps the receiver's media status to a PlayState. The
 * PlayState is published through playerState along with a matching dispatcher call. While the
 * content launch timer runs, statuses for other content are dropped. A receiver PIN request is
 * surfaced once, until playback goes idle or reset() is called.
 */
package com.melvero.mca.go.send2tv.utils.listeners

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import arrow.core.Option
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import com.melvero.mca.go.send2tv.utils.chromecast.getPid
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.play.launchOnMain

internal class Send2TVCastRemoteMediaClientListener(
    private val eventDispatcher: Send2TVEventDispatcher,
    private val contentLaunchTimer: ContentLaunchTimer,
    private val mainScope: CoroutineScope
) : RemoteMediaClient.Callback(), KoinComponent {

    /**
     * Empty means no active playback; it is the starting value and is set again on idle and by
     * reset().
     */
    private val _playerState: MutableStateFlow<Option<PlayState>> = MutableStateFlow(Option.empty())
    val playerState = _playerState.asStateFlow()
    /**
     * -1 stands for a missing or empty content id; otherwise holds the numeric id parsed from the
     * latest MediaInfo.
     */
    private var currentContentId = -1
    /**
     * Set when a PIN request is forwarded and cleared on idle or reset(), so repeated statuses
     * carrying requestingPin don't fire the event again.
     */
    private var hasRequiredPin: Boolean = false


    override fun onAdBreakStatusUpdated() {
        Send2TVLog.d("onAdBreakStatusUpdated()")
    }

    override fun onMetadataUpdated() {
        Send2TVLog.d("onMetadataUpdated()")
    }

    override fun onPreloadStatusUpdated() {
        Send2TVLog.d("onPreloadStatusUpdated()")
    }

    override fun onQueueStatusUpdated() {
        Send2TVLog.d("onQueueStatusUpdated()")
    }

    override fun onSendingRemoteMediaRequest() {
        Send2TVLog.d("onSendingRemoteMediaRequest()")
    }

    override fun onStatusUpdated() {
        Send2TVLog.d("onStatusUpdated()")
        mainScope.launchOnMain {
            // The client is fetched inside the coroutine rather than passed in by the callback;
            // with no client the whole update is dropped.
            val mediaClient = getRemoteMediaClient() ?: return@launchOnMain
            mediaClient.mediaInfo?.let {
                Send2TVLog.d("MediaInfo.customData=${it.customData}")
                val contentId = it.contentId!!
                currentContentId = if (contentId.isEmpty()) -1 else contentId.toInt()
            } ?: Send2TVLog.d("onStatusUpdated() can't get MediaInfo")
            mediaClient.mediaStatus?.let { status ->
                Send2TVLog.d("MediaStatus.customData=${status.customData}")
                // During a launch, only a status whose customData pid matches the launching
                // content stops the timer and goes on; any other status is ignored entirely,
                // player state included.
                if (contentLaunchTimer.isTimerRunning()) {
                    val pid = status.customData.getPid()
                    if (contentLaunchTimer.isLaunchingContent(pid)) {
                        contentLaunchTimer.resetTimer()
                    } else {
                        return@launchOnMain
                    }
                }
                val pinRequested = status.customData?.optBoolean(KEY_PIN_REQUESTED) ?: false
                val requestingPin = status.customData?.optBoolean(KEY_REQUESTING_PIN) ?: false
                // A PIN request is only forwarded once until playback goes idle again
                val pinAlreadyRequested = hasRequiredPin || _playerState.value.orNull() == PlayState.PIN_REQUEST

                // Example: requestingPin=true, pinRequested=false and no earlier request emits
                // PIN_REQUEST and returns, skipping the state mapping for this status; the next
                // such status falls through to it.
                if (requestingPin && !pinRequested && !pinAlreadyRequested) {
                    _playerState.value = Option.just(PlayState.PIN_REQUEST)
                    eventDispatcher.onSend2TVPinRequest()
                    hasRequiredPin = true
                    return@launchOnMain
                }

                // Player states not listed here leave playerState and the dispatcher untouched.
                when (status.playerState) {
                    MediaStatus.PLAYER_STATE_BUFFERING,
                    MediaStatus.PLAYER_STATE_LOADING -> {
                        _playerState.value = Option.just(PlayState.LOADING)
                        eventDispatcher.onSend2TVBuffering()
                    }
                    MediaStatus.PLAYER_STATE_IDLE -> {
                        _playerState.value = Option.empty()
                        // The idle reason comes from a fresh mediaStatus read and falls back to 0
                        // when none is available.
                        eventDispatcher.onSend2TVIdle(mediaClient.mediaStatus?.idleReason ?: 0)
                        hasRequiredPin = false
                    }
                    MediaStatus.PLAYER_STATE_PAUSED -> {
                        _playerState.value = Option.just(PlayState.PAUSED)
                        eventDispatcher.onSend2TVPaused()
                    }
                    MediaStatus.PLAYER_STATE_PLAYING -> {
                        _playerState.value = Option.just(PlayState.PLAYING)
                        eventDispatcher.onSend2TVPlaying()
                    }
                }
            } ?: Send2TVLog.d("onStatusUpdated() can't get MediaStatus")
        }
    }

    private companion object {
        const val KEY_PIN_REQUESTED = "pinRequested"
        const val KEY_REQUESTING_PIN = "requestingPin"
    }
    /**
     * Clears the published state and the PIN flag so the next receiver PIN request is forwarded
     * again; currentContentId is kept.
     */
    fun reset() {
        _playerState.value = Option.empty()
        hasRequiredPin = false
    }
}
