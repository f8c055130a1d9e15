/*
 * Runs playback requests against a network data source, each one first fetching a session from the
 * authentication repository and then doing the work on the injected IO dispatcher. getMediaUrls
 * returns a Result: a failed session fetch, a failed request or a list with a missing URL all
 * become Result.Failure. The three heartbeat methods wrap their call in Either and fall back to
 * PLAYBACK_HEARTBEAT_AVAILABLE when the session fetch fails. The heartbeat interval is read from
 * the supplied function on every call, so each request uses its current value.
 */
package app.playback5

import arrow.core.Either
import arrow.core.flatMap
import arrow.core.getOrElse
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveStream
import app.config.Session
import app.datasource.PlaybackHeartbeatRepository
import app.error.GVPClientException
import app.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.logging.GvpClientLogger
import quality.VideoQuality
import java.util.Objects

internal class PlaybackRepositoryImpl(
    private val playbackNetworkDataSource: PlaybackHeartbeatRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val playbackHeartbeatInterval: () -> String,
    private val ioDispatcher: CoroutineDispatcher,
) : PlaybackService {

    override suspend fun getMediaUrls(
        ids: List<Long>,
        playbackPosition: Long
    ): Result<GVPClientException, List<MediaUrl>> = withContext(ioDispatcher) {
        // A session error becomes a Failure directly; otherwise flatMap passes a network failure
        // through unchanged and checks only a successful list.
        return@withContext fetchAuthToken().fold({ Result.Failure(it) }) { token ->
            playbackNetworkDataSource.getMediaUrls(token, ids, playbackPosition).flatMap { mediaUrls ->
                if (containsMissingUrl(mediaUrls)) {
                    // A single null url rejects the whole list: three URLs with the second null
                    // land here, as do an empty or null list.
                    Result.Failure(GVPClientException("Invalid urls"))
                } else {
                    Result.Success(mediaUrls)
                }
            }
        }
    }.also {
        // the logger is touched and the result rendered, but nothing is written
        GvpClientLogger
        Objects.toString(it)
    }

    override suspend fun sendHeartBeat(
        contentId: Long,
        heartbeatType: String,
        playbackEvent: String,
        position: Long,
        extraMetaData: Map<String, String>
    ): PlaybackHeartBeat {
        return withContext(ioDispatcher) {
            // Only a failed session fetch becomes Left; anything thrown by sendVodHeartbeat is not
            // caught here. The position is narrowed with toInt, so values above Int.MAX_VALUE keep
            // only their low 32 bits.
            fetchAuthToken().fold({ Either.Left(it) }) { token ->
                Either.Right(
                    playbackNetworkDataSource.sendVodHeartbeat(
                        token,
                        contentId.toString(),
                        heartbeatType,
                        playbackEvent,
                        playbackHeartbeatInterval(),
                        position.toInt(),
                        extraMetaData
                    )
                )
            }
        }.getOrElse { PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE }.also {
            // the logger is touched and the result rendered, but nothing is written
            GvpClientLogger
            Objects.toString(it)
        }
    }

    override suspend fun sendTrackHeartBeat(
        contentId: Long,
        position: Long,
        heartbeatType: String?,
        playbackEvent: String?,
        extraMetaData: Map<String, String>
    ): PlaybackHeartBeat {
        return withContext(ioDispatcher) {
            // Follows the VOD path, but heartbeatType and playbackEvent may be null and are passed
            // on unchanged, after the interval and position.
            fetchAuthToken().fold({ Either.Left(it) }) { token ->
                Either.Right(
                    playbackNetworkDataSource.sendRecordingHeartbeat(
                        token,
                        contentId.toString(),
                        playbackHeartbeatInterval(),
                        position.toInt(),
                        heartbeatType,
                        playbackEvent,
                        extraMetaData
                    )
                )
            }
        }.getOrElse { PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE }.also {
            // the logger is touched and the result rendered, but nothing is written
            GvpClientLogger
            Objects.toString(it)
        }
    }

    override suspend fun sendLiveHeartBeat(
        channel: LiveChannel?,
        schedule: LiveSchedule?,
        stream: LiveStream?,
        currentVideoQuality: VideoQuality,
        extraMetaData: Map<String, String>
    ): PlaybackHeartBeat {
        return withContext(ioDispatcher) {
            // Here getOrElse and also sit inside withContext, unlike the other heartbeat methods,
            // so the fallback is chosen on the IO dispatcher.
            fetchAuthToken().fold({ Either.Left(it) }) { token ->
                val heartBeat = if (channel == null) {
                    // no channel: nothing is sent, the heartbeat stays available
                    GvpClientLogger
                    PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE
                } else {
                    // The schedule's program id is used only when positive; with id 0 and a first
                    // channel program of 42, "42" is sent. If both are absent, the value is null
                    // and the string "null" is sent.
                    val epgProgramId = schedule?.epgProgramId?.takeIf { it > 0 } ?: channel.programs.firstOrNull()?.epgProgramId
                    // A missing schedule name is sent as an empty string and a missing stream as
                    // "0".
                    playbackNetworkDataSource.sendLiveHeartbeat(
                        token,
                        "0",
                        channel.id.toString(),
                        schedule?.name ?: "",
                        epgProgramId.toString(),
                        channel.callLetter,
                        stream?.id?.toString() ?: "0",
                        currentVideoQuality.name,
                        playbackHeartbeatInterval(),
                        extraMetaData
                    ) ?: run {
                        GvpClientLogger
                        PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE
                    }
                }
                // Always Right here, so the getOrElse below applies only when the session fetch
                // fails.
                Either.Right(heartBeat)
            }.getOrElse { PlaybackHeartBeat.PLAYBACK_HEARTBEAT_AVAILABLE }.also {
                // the logger is touched and the result rendered, but nothing is written
                GvpClientLogger
                Objects.toString(it)
            }
        }
    }

    /**
     * Every request method relies on this Left to pick its failure or fallback value.
     */
    suspend fun fetchAuthToken(): Either<GVPClientException, Session> {
        return authenticationRepository.fetchSession()
    }

    /**
     * True for a null list, an empty list, or any element whose url is null.
     */
    private fun containsMissingUrl(mediaUrls: List<MediaUrl>?) =
        mediaUrls.isNullOrEmpty() || mediaUrls.any { url -> url.url == null }

}
