/*
 * Sends playback heartbeats for recordings, live channels and VOD titles, and fetches media URLs,
 * each through a request object resolved from Koin on every call. Every method configures its
 * request (headers, parameters, session) inside apply, calls getData, and folds the outcome into
 * an app Result. The heartbeat methods then collapse that Result into a PlaybackHeartBeat, while
 * getMediaUrls returns the Result itself. The class declares no fields, so calls share no state
 * through it.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import app.playback6.LiveHeartbeatPlaybackRequest
import app.playback6.RecordingPlaybackRequest
import app.playback6.VodPlaybackRequest
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Success
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.common.BaseResponse
import media.MediaUrlsRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class DraviTroPlaybackNetworkDataSourceImpl : PlaybackHeartbeatRepository, KoinComponent {

    // Only the concurrent-playback limit errors are passed on; any other error code maps to 0
    private fun Int.isPlaybackLimitError(): Boolean =
        this == PlaybackHeartBeat.PLAYBACK_SUBSCRIPTION_LIMIT.errorCode ||
            this == PlaybackHeartBeat.PLAYBACK_GROUP_LIMIT.errorCode ||
            this == PlaybackHeartBeat.PLAYBACK_INSTANCE_LIMIT.errorCode

    override suspend fun sendRecordingHeartbeat(
        session: Session,
        recordingId: String,
        playbackHeartBeat: String,
        resumeTime: Int,
        subtitleCode: String?,
        audioCode: String?,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat {
        // Koin's get resolves the request, and apply configures it before getData runs. The fold
        // turns the error branch into Failure and the value branch into Success so the when below
        // can match on the app Result type.
        val response = get<RecordingPlaybackRequest>()
            .apply {
                addDynamicHeaders(dynamicHeaderMap)
                addRecordingParameters(
                    recordingId,
                    playbackHeartBeat,
                    resumeTime,
                    subtitleCode,
                    audioCode
                )
                gvpSession = session
            }
            .getData().fold({ Failure(it) }, { Success(it) })

        val result: PlaybackHeartBeat = when (response) {
            is Success -> {
                val statusCode = response.value.statusCode
                // The server status code is passed through unfiltered on success, so any code
                // fromInt knows can appear here.
                PlaybackHeartBeat.fromInt(statusCode)
            }
            is Failure -> {
                // throwableCode is read from the GVPClientException carried by the failure.
                val responseErrorCode: Int = response.value.throwableCode

                // If throwableCode equals PLAYBACK_GROUP_LIMIT.errorCode, the heartbeat becomes
                // fromInt of that code. Any other failure code becomes fromInt(0), so callers see
                // the same value for every non-limit error.
                if (responseErrorCode.isPlaybackLimitError()) {
                    PlaybackHeartBeat.fromInt(responseErrorCode)
                } else {
                    PlaybackHeartBeat.fromInt(0)
                }
            }
        }

        return result
    }

    override suspend fun sendLiveHeartbeat(
        gvpSession: Session,
        subscriptionId: String,
        channelId: String,
        programName: String,
        programId: String,
        channelCallLetter: String,
        liveStreamId: String,
        liveStreamQualityName: String,
        playbackHeartBeat: String,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat {
        // The explicit type fixes the fold's output as Result<GVPClientException,
        // BaseResponse<*>>, which the when below matches on.
        val response: Result<GVPClientException, BaseResponse<*>> =
            get<LiveHeartbeatPlaybackRequest>()
                .apply {
                    addDynamicHeaders(dynamicHeaderMap)
                    addLiveParameters(
                        channelId,
                        programName,
                        programId,
                        channelCallLetter,
                        liveStreamId,
                        liveStreamQualityName,
                        playbackHeartBeat
                    )
                    // The this qualifier is required because the parameter gvpSession shadows the
                    // request property of the same name inside apply.
                    this.gvpSession = gvpSession
                }
                .getData().fold({ Failure(it) }, { Success(it) })

        val result: PlaybackHeartBeat = when (response) {
            is Success -> {
                val statusCode = response.value.statusCode
                PlaybackHeartBeat.fromInt(statusCode)
            }
            is Failure -> {
                val responseErrorCode: Int = response.value.throwableCode
                // This is the same limit filter as the recording heartbeat: only the three limit
                // codes survive, and all other failures map to fromInt(0).
                if (responseErrorCode.isPlaybackLimitError()) {
                    PlaybackHeartBeat.fromInt(responseErrorCode)
                } else {
                    PlaybackHeartBeat.fromInt(0)
                }
            }
        }

        return result
    }

    override suspend fun getMediaUrls(
        session: Session,
        mediaIds: List<Long>,
        contentId: Long
    ): Result<GVPClientException, List<MediaUrl>> {
        // Unlike the heartbeat requests, this request gets no dynamic headers.
        val request = get<MediaUrlsRequest>().apply {
            gvpSession = session
            addParams(contentId, mediaIds)
        }
        val response = request.getData().fold({ Failure(it) }, { Success(it) })

        // A null content list on success becomes an empty list, so callers never receive null
        // URLs.
        val result: Result<GVPClientException, List<MediaUrl>> = when (response) {
            is Success -> Success(response.value.content.orEmpty())
            is Failure -> {
                val exception = response.value
                // copy replaces only requestName with the request's baseUrl and keeps the
                // exception's other fields, so the failure records which endpoint failed.
                Failure(
                    exception.copy(
                        requestName = request.baseUrl
                    )
                )
            }
        }

        return result
    }

    override suspend fun sendVodHeartbeat(
        session: Session,
        movieId: String,
        mediaId: String,
        subscriptionId: String,
        playbackHeartbeat: String,
        resumeTime: Int,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat {
        val response = get<VodPlaybackRequest>()
            .apply {
                addDynamicHeaders(dynamicHeaderMap)
                // The VOD request gets only the movie, media, heartbeat and resume time values; it
                // gets no subtitle or audio codes, unlike the recording request.
                addVodParameters(
                    movieId,
                    mediaId,
                    playbackHeartbeat,
                    resumeTime
                )
                gvpSession = session
            }
            .getData().fold({ Failure(it) }, { Success(it) })

        val result: PlaybackHeartBeat = when (response) {
            is Success -> {
                val statusCode: Int = response.value.statusCode

                PlaybackHeartBeat.fromInt(statusCode)
            }
            is Failure -> {
                val responseErrorCode: Int = response.value.throwableCode
                // The failure mapping matches the other heartbeats: limit codes pass through, and
                // anything else yields fromInt(0).
                if (responseErrorCode.isPlaybackLimitError()) {
                    PlaybackHeartBeat.fromInt(responseErrorCode)
                } else {
                    PlaybackHeartBeat.fromInt(0)
                }
            }
        }

        return result
    }
}
