/*
 * Sends a playback heartbeat for the current player session at a configured rate and turns any
 * reply other than available into a playback error. start keeps the caller's scope and, unless the
 * rate is zero or below, either starts the loop at once or first fetches a session on the IO
 * dispatcher. A successful fetch starts the loop, and a failure goes to the current BaseActivity.
 * Live sessions, recordings and other items each use a different repository call. stop cancels the
 * loop and clears started, so a later non-immediate start checks the session again.
 */
package player.observers

import analytics.browse.AnalyticsTracker
import app.config2.GvpConfigFacade
import app.di3.Qualifiers.ioDispatcherQualifier
import app.error.GVPClientException
import app.extensions.PlayerSession
import app.inject.BaseActivity
import app.lifecycle.ActivityTracker
import app.playback.events.PlaybackEvents
import app.playback5.PlaybackService
import app.playback8.isDownloadedItem
import app.result.Result
import app.session3.GetSessionUseCase
import authentication.repository.toAuthResult
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class HeartbeatReceiver(
    private val playerSession: PlayerSession,
    private val playbackRepository: PlaybackService,
    private val getSessionUseCase: GetSessionUseCase,
) : KoinComponent {

    /**
     * Only one loop is kept: startHeartbeatLoop cancels the previous job before storing the new
     * one.
     */
    private var heartbeatJob: Job? = null
    /**
     * Null until start, and every launch goes through ?., so calls made before start do nothing.
     */
    private var scope: CoroutineScope? = null
    private var started = false
    /**
     * Built on the first heartbeat, so the play session id read then is reused by every later
     * heartbeat of this receiver.
     */
    private val sessionHeaders by lazy { createSessionHeaders() }

    private fun checkHeartBeat() {
        PayTvLog.w { "checkHeartBeat(): Sending Heartbeat..." }
        // Each heartbeat is launched in the outer scope, not as a child of heartbeatJob, so the
        // loop does not wait for the reply and stop does not cancel a request already in flight.
        scope?.launch {
            val heartBeat = if (playerSession.isLive) {
                playbackRepository.sendLiveHeartBeat(
                    liveChannel = playerSession.liveChannel,
                    liveProgram = playerSession.liveSchedule,
                    liveStream = playerSession.liveStream,
                    liveStreamQualityName = playerSession.getPlaybackQuality(),
                    dynamicHeaderMap = sessionHeaders
                )
            } else {
                createHeartBeat()
            }
            PayTvLog.w { "Sending Heartbeat -> Response: $heartBeat" }
            if (heartBeat != PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE) {
                PlaybackEvents.sendPlaybackError(heartBeat)
            }
        }
    }

    private suspend fun createHeartBeat(): PlaybackHeartBeat {
        val playableItem = playerSession.playableItem
        // A missing item or a trailer sends no request and counts as available.
        return if (playableItem != null && playableItem.mediaType != MediaType.TRAILER) {
            if (playableItem.isRecording) {
                // "auto" tracks are sent as null
                playbackRepository.sendTrackHeartBeat(
                    itemId = playableItem.id,
                    resumeTime = playerSession.resumePosition,
                    subtitleCode = playerSession.subtitleLanguage?.takeIf { !"auto".equals(it, ignoreCase = true) },
                    audioCode = playerSession.audioLanguage?.takeIf { !"auto".equals(it, ignoreCase = true) },
                    dynamicHeaderMap = sessionHeaders
                )
            } else {
                // With no media, no request is sent and the result counts as available.
                playerSession.media?.let { media ->
                    playbackRepository.sendHeartBeat(
                        itemId = playableItem.id,
                        videoId = media.id.toString(),
                        subscriptionId = when (playableItem.sourceProductType) {
                            // Only subscription and playlist sources send their product id; any
                            // other source sends "0".
                            ProductType.SUBSCRIPTION,
                            ProductType.PLAYLIST -> {
                                playableItem.sourceProductId.toString()
                            }
                            else -> {
                                "0"
                            }
                        },
                        resumeTime = playerSession.resumePosition,
                        dynamicHeaderMap = sessionHeaders
                    )
                } ?: PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE
            }
        } else {
            PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE
        }
    }

    private fun createSessionHeaders() = hashMapOf<String, String>().apply {
        put("X-PlaySessionId", AnalyticsTracker.getPlaySessionId().toString())
    }

    private suspend fun getGvpSession(): Result<GVPClientException, *> {
        PayTvLog.d { "getGvpSession()" }
        return getSessionUseCase().toAuthResult()
    }

    private fun showGvpError(error: GVPClientException) {
        val currentActivity = getKoin().get<ActivityTracker>().getCurrentActivity()
        (currentActivity as? BaseActivity)?.handleSessionStatusError(error)
    }

    /**
     * An instant start skips both the session check and the started flag. A non-instant start runs
     * once until stop resets started.
     */
    private fun startHeartBeat(instant: Boolean = false) {
        PayTvLog.d { "startHeartBeat() <$instant>" }
        if (instant) {
            startHeartbeatLoop()
        } else if (!started) {
            started = true
            val playableItem = playerSession.playableItem
            // Downloaded items get no session check, so a non-instant start never starts a loop
            // for them.
            if (playableItem == null || !playableItem.isDownloadedItem) {
                scope?.launch {
                    withContext(getKoin().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
                        getGvpSession().let { authResult ->
                            when (authResult) {
                                is Result.Success -> {
                                    restartHeartbeatLoop()
                                }
                                is Result.Failure -> {
                                    showGvpError(authResult.error)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun restartHeartbeatLoop() {
        startHeartbeatLoop()
    }

    private fun startHeartbeatLoop() {
        // The rate is read each time the loop starts; for example, a rate of 30 gives 30000 ms
        // between heartbeats.
        val delayMillis = GvpConfigFacade.getHeartBeatRate() * 1000L
        heartbeatJob?.cancel()
        heartbeatJob = scope?.launch {
            // The first heartbeat goes out at once, and each later one follows a full delay.
            while (isActive) {
                checkHeartBeat()
                delay(delayMillis)
            }
        }
    }

    fun start(
        immediately: Boolean,
        coroutineScope: CoroutineScope
    ) {
        PayTvLog.d { "start() <$immediately>" }
        // A rate of zero or below turns heartbeats off, and the scope is not stored.
        if (GvpConfigFacade.getHeartBeatRate() <= 0) {
            return
        }
        scope = coroutineScope
        startHeartBeat(immediately)
    }

    fun stop() {
        PayTvLog.d { "stop()" }
        heartbeatJob?.cancel()
        started = false
    }

    companion object
}
