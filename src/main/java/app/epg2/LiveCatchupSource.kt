/*
 * Declares suspend operations for live catch-up: building catch-up videos for a channel and time
 * window from CDN videos, fetching a Result typed over GVPClientException and Long, and resetting.
 */
package app.epg2

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.interfaces.Video

interface LiveCatchupSource {
    suspend fun getCatchupVideos(
        liveChannelId: Long,
        startTime: Long,
        endTime: Long,
        cdnVideos: List<Video>,
        licenseServerUrlWidevine: String
    ): List<Video>

    suspend fun fetchCatchupResult(): Result<GVPClientException, Long>
    suspend fun reset()
}
