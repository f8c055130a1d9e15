/*
 * Tracks content sent to a TV and publishes it as a ConnectionState flow that starts as
 * Disconnect. initSend2TV starts two collectors in the given scope. The first collects player
 * content and sets Connect with fresh info whenever content is present. The second collects
 * playback events: playing, ready, buffering, paused and idle events each rebuild the info, and a
 * disconnect event cancels that work and resets to Disconnect. getSend2TVInfo reads pairing and
 * player state to build the info, and cancel cancels only the job kept from the event collector.
 */
package detail.delegates

import app.cast.playback.CastEvent
import app.detail2.ConnectionState
import app.playback.events.PlaybackStateHolder
import app.playback4.Send2TVInfo as Send2TvInfo
import arrow.core.Some
import arrow.core.None
import arrow.core.getOrElse
import app.catalog5.ApiStrings
import app.security.launchAndCollect
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.toGVPMediaType
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class Send2TVDelegateImpl(
    private val send2TVEventDispatcher: PlaybackStateHolder,
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPair: Send2TVPair,
    private val send2TVPlayerState: Send2TVPlayerState,
    private val scope: CoroutineScope
) : Send2TVDelegate, KoinComponent {

    /**
     * Job of the event collector, the only job that cancel() reaches.
     */
    private var stateJob : Job? = null

    /**
     * Holds only the most recently launched sendState coroutine, so a disconnect cancels that one.
     */
    private var sendStateJob : Job? = null

    private val mutableState: MutableStateFlow<ConnectionState> =
        MutableStateFlow(ConnectionState.Disconnect)
    override val state: StateFlow<ConnectionState> = mutableState

    override fun initSend2TV() {
        // Some content sets Connect with info read at that moment, while None only logs and leaves
        // the state unchanged.
        scope.launchAndCollect(send2TVPlayerState.playerContent) {
            when (it) {
                is None -> PayTvLog.info { "Success" }
                is Some -> {
                    val content = it.t
                    PayTvLog.info { "Failure\n$content" }
                    mutableState.value = ConnectionState.Connect(getSend2TVInfo())
                }
            }
        }
        stateJob = scope.launchAndCollect(send2TVEventDispatcher.events) {
            PayTvLog.info { "$it" }
            // Events not listed here are only logged and leave the state as it is.
            when (it) {
                is CastEvent.Playing -> onPlayerEvent(it)
                is CastEvent.Ready -> onContentEvent(it)
                is CastEvent.Buffering -> onDeviceEvent(it)
                is CastEvent.Paused -> onPairEvent(it)
                is CastEvent.Idle -> onStateEvent(it)
                is CastEvent.Disconnect2 -> onResetEvent(it)
                else -> PayTvLog.info { "$it" }
            }
        }
    }

    override fun cancel(){
        stateJob?.cancel()
    }

    private fun onPlayerEvent(event: CastEvent.Playing) {
        PayTvLog.info { "$event" }
        sendState()
    }

    private fun onContentEvent(event: CastEvent.Ready) {
        PayTvLog.info { "$event" }
        sendState()
    }

    private fun onDeviceEvent(event: CastEvent.Buffering) {
        PayTvLog.info { "$event" }
        sendState()
    }

    private fun onPairEvent(event: CastEvent.Paused) {
        PayTvLog.info { "$event" }
        sendState()
    }

    private fun onStateEvent(event: CastEvent.Idle) {
        PayTvLog.info { "$event" }
        sendState()
    }

    private fun onResetEvent(event: CastEvent.Disconnect2) {
        PayTvLog.info { "$event" }
        // Cancelling first keeps a pending info lookup from overwriting the Disconnect set on the
        // next line.
        sendStateJob?.cancel()
        mutableState.value = ConnectionState.Disconnect
    }

    private fun sendState() {
        sendStateJob = scope.launch {
            val info = getSend2TVInfo()
            // Skips the write when the job was cancelled while the info was being fetched, so a
            // Disconnect set by onResetEvent stays in place.
            if (isActive) mutableState.value = ConnectionState.Connect(info)
        }
    }

    /**
     * Connected flag and device type are always filled. Playing id and media type are set only
     * when playback is not stopped and the content call returns Some.
     */
    suspend fun getSend2TVInfo(): Send2TvInfo {
        val info = Send2TvInfo()
        info.isConnected = send2TVPair.isConnected
        info.deviceType = send2TVPlay.deviceType
        // A stopped player yields info with only the connected flag and device type filled.
        if (send2TVPlay.isStopped()) {
            return info
        } else {
            return when (val contentResult = send2TVPlay.getSend2TVContent()) {
                is None -> {
                    PayTvLog.info { "send2tv getPlayingContent" }
                    info
                }
                is Some -> {
                    val content = contentResult.t
                    // A content item without a pid passes the fallback "-1" to parseIdFromPid
                    // instead.
                    info.playingContentId =
                        ApiStrings.parseIdFromPid(content.pid.getOrElse { defaultPid() })
                    info.playingMediaType = content.mediaType.toGVPMediaType()
                    PayTvLog.info { "getSend2TVInfo\nplayingContentId: ${info.playingContentId}\nplayingMediaType: ${info.playingMediaType}" }
                    info
                }
            }
        }
    }

    /**
     * Fallback pid used when the playing content carries none.
     */
    private fun defaultPid() = "-1"

}
