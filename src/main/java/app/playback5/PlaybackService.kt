/*
 * Declares playback operations: resolving media URLs and sending on-demand, track and live
 * heartbeats. Each heartbeat takes a dynamic header map and returns a PlaybackHeartBeat, while URL
 * lookup reports failure inside a Result.
 */
package app.playback5

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveStream
import quality.VideoQuality
import app.result.Result

interface PlaybackService {

    /**
     * Resolves several media IDs in one call, all under a single content ID.
     */
    suspend fun getMediaUrls(mediaIds: List<Long>, contentId: Long):
            Result<GVPClientException, List<MediaUrl>>

    suspend fun sendHeartBeat(
        itemId: Long,
        videoId: String,
        subscriptionId: String,
        resumeTime: Long,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat

    /**
     * Subtitle and audio codes are nullable, so one track can be reported without the other.
     */
    suspend fun sendTrackHeartBeat(
        itemId: Long,
        resumeTime: Long,
        subtitleCode: String?,
        audioCode: String?,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat

    /**
     * Channel, program and stream may each be null; the quality is required.
     */
    suspend fun sendLiveHeartBeat(
        liveChannel: LiveChannel?,
        liveProgram: LiveSchedule?,
        liveStream: LiveStream?,
        liveStreamQualityName: VideoQuality,
        dynamicHeaderMap: Map<String, String>
    ): PlaybackHeartBeat
}
