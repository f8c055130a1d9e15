/*
 * Declares the playback calls a data source provides: heartbeats for recordings, VOD titles and
 * live channels, plus resolving media URLs for a content id. Each heartbeat call takes a Session
 * and a per-call header map and returns a PlaybackHeartBeat directly rather than a Result. Only
 * getMediaUrls returns a Result, with a GVPClientException on failure.
 */
package app.datasource

import app.config.Session
import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat

interface PlaybackHeartbeatRepository {

    suspend fun sendRecordingHeartbeat(
        session: Session,
        recordingId: String,
        playbackHeartBeat: String,
        resumeTime: Int,
        subtitleCode: String?,
        audioCode: String?,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat

    suspend fun getMediaUrls(
        session: Session,
        mediaIds: List<Long>,
        contentId: Long,
    ): Result<GVPClientException, List<MediaUrl>>

    suspend fun sendVodHeartbeat(
        session: Session,
        movieId: String,
        mediaId: String,
        subscriptionId: String,
        playbackHeartbeat: String,
        resumeTime: Int,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat

    suspend fun sendLiveHeartbeat(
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
    ): PlaybackHeartBeat
}
