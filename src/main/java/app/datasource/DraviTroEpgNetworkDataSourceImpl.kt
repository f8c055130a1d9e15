/*
 * Fetches a restart-TV URL, the EPG time value and a user's personal live channels. Each call
 * resolves a new request object from Koin, sets its session and parameters, then awaits getData.
 * Each method turns the Either from getData into the app's Result type: Left errors pass through
 * and Right content is unwrapped. The restart and time calls turn absent content into a
 * GVPClientException with message DATA_ERROR. The personal channel call converts the DraviTro
 * model into the app model.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import app.logging.GvpClientLogger
import arrow.core.Either
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.RestartTVUrl
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.model.dravitro.DraviTroPersonalLiveChannelContents
import com.melvero.mca.gvpclient.model.dravitro.toPersonalLiveChannelContents
import epg.EpgVersionRequest
import epg.LiveChannelRestartTvRequest
import epg.PersonalLiveChannelsRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import quality.VideoQuality

class DraviTroEpgNetworkDataSourceImpl : LiveChannelSource, KoinComponent {
    override suspend fun getRestartTvUrl(
        gvpSession: Session,
        liveChannelId: Long,
        startTime: Long,
        endTime: Long,
        streamingType: StreamType,
        quality: VideoQuality
    ): Result<GVPClientException, RestartTVUrl> {
        GvpClientLogger.d("getRestartTvUrl with liveChannelId=$liveChannelId, startTime=$startTime, endTime=$endTime, quality=$quality")

        // Each call gets its request from Koin, configured in apply before execute. A non-null
        // content of another type makes the cast throw; no content is a DATA_ERROR.
        return when (val result = get<LiveChannelRestartTvRequest>().apply {
            setParams(liveChannelId, startTime, endTime, streamingType, quality)
            this.gvpSession = gvpSession
        }.getData()) {
            is Either.Right -> (result.b.content as RestartTVUrl?)?.let { Result.Success(it) }
                ?: Result.Failure(GVPClientException("DATA_ERROR"))
            is Either.Left -> Result.Failure(result.a)
        }
    }

    /**
     * Builds an Either first and converts it with toResult, while the other two methods build a
     * Result directly. Only this method logs the error side at error level and logs the raw
     * response at debug level.
     */
    override suspend fun getLiveChannelTime(gvpSession: Session): Result<GVPClientException, Long> {
        GvpClientLogger.d { "getLiveChannelTime: $gvpSession" }
        return when (val result = get<EpgVersionRequest>().apply {
            this.gvpSession = gvpSession
        }.getData()) {
            is Either.Right -> result.b.let {
                GvpClientLogger.d { "getLiveChannelTime: $it" }
                (it.content as Long?)?.let {
                    Either.right(it)
                } ?: Either.left(GVPClientException("DATA_ERROR"))
            }

            is Either.Left -> result.a.also { error ->
                GvpClientLogger.e { "getLiveChannelTime: $error" }
            }.let {
                Either.left(it)
            }
        }.toResult()
    }

    override suspend fun getPersonalChannels(
        gvpSession: Session,
        user: User
    ): Result<GVPClientException, PersonalLiveChannelContents> {
        GvpClientLogger.d { "getPersonalChannels: $gvpSession" }
        // The content is cast to a non-nullable DraviTroPersonalLiveChannelContents. Null or
        // other-typed content therefore throws instead of producing a Failure.
        return when (val result = get<PersonalLiveChannelsRequest>().apply {
            setUser(user)
            this.gvpSession = gvpSession
        }.getData()) {
            is Either.Right -> Result.Success(
                (result.b.content as DraviTroPersonalLiveChannelContents).toPersonalLiveChannelContents()
            )

            is Either.Left -> Result.Failure(result.a)
        }
    }
}
