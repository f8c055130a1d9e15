/*
 * Declares three suspending live channel calls that each take a Session and report failure as
 * GVPClientException inside Result. They return a restart URL for a channel over a start-to-end
 * window with stream type and quality, a Long time value, and personal channel contents for a
 * user.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.RestartTVUrl
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality

/**
 * LiveChannelSource.kt
 * Source interface for live channel operations.
 */
interface LiveChannelSource {
    suspend fun getRestartTvUrl(
        gvpSession: Session,
        liveChannelId: Long,
        startTime: Long,
        endTime: Long,
        streamingType: StreamType,
        quality: VideoQuality
    ): Result<GVPClientException, RestartTVUrl>

    suspend fun getLiveChannelTime(gvpSession: Session): Result<GVPClientException, Long>

    suspend fun getPersonalChannels(
        gvpSession: Session,
        user: User
    ): Result<GVPClientException, PersonalLiveChannelContents>
}
