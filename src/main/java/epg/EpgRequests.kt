/*
 * Three authenticated GET requests to the EPG service, each built on BaseAuthedRequest with its
 * own path and EpgApi call. A setter writes the request's values into the inherited queryParams,
 * and fetchResponse hands buildGetParams() to the matching EpgApi method. Call the setter before
 * fetchResponse so the values are already in queryParams when the parameters are built. The
 * version request needs no setter.
 */
package epg

import app.retrofit.BaseAuthedRequest
import app.retrofit.EpgApi
import com.melvero.mca.gvpclient.model.RestartTVUrl
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroPersonalLiveChannelContents
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality
import retrofit2.Response

/** The user's personal live channel contents (EpgService.svc/GetPersonalLiveChannelContents). */
class PersonalLiveChannelsRequest(private val service: EpgApi) : BaseAuthedRequest<DraviTroPersonalLiveChannelContents>() {
    override val path: String = "EpgService.svc/GetPersonalLiveChannelContents"

    fun setUser(user: User) {
        // Calling setUser again writes the same key, so the later user's id replaces the earlier
        // one.
        queryParams["userId"] = user.id.toString()
    }

    override suspend fun fetchResponse(): Response<BaseResponse<DraviTroPersonalLiveChannelContents>> =
        service.getPersonalLiveChannels(buildGetParams())
}

/** The restart-TV URL of a live channel's programme between two times (EpgService.svc/GetLiveChannelRestartTVUrl). */
class LiveChannelRestartTvRequest(private val service: EpgApi) : BaseAuthedRequest<RestartTVUrl>() {
    override val path: String = "EpgService.svc/GetLiveChannelRestartTVUrl"

    /**
     * The start and end times go out unchanged as decimal strings. The streaming type and quality
     * are sent as their value and code, not as their enum names.
     */
    fun setParams(liveChannelId: Long, startTime: Long, endTime: Long, streamingType: StreamType, quality: VideoQuality) {
        queryParams["liveChannelId"] = liveChannelId.toString()
        queryParams["startTime"] = startTime.toString()
        queryParams["endTime"] = endTime.toString()
        queryParams["streamingType"] = streamingType.value.toString()
        queryParams["quality"] = quality.code.toString()
    }

    override suspend fun fetchResponse(): Response<BaseResponse<RestartTVUrl>> =
        service.getRestartTvUrl(buildGetParams())
}

/** The guide's current version (EpgService.svc/GetEpgVersion). */
class EpgVersionRequest(private val service: EpgApi) : BaseAuthedRequest<Long>() {
    override val path: String = "EpgService.svc/GetEpgVersion"

    /**
     * With no parameters to set, this request can be fetched as soon as it is built.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<Long>> =
        service.getEpgVersion(buildGetParams())
}
