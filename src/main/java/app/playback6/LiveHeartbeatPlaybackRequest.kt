package app.playback6

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PlaybackApi
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.model.common.BaseResponse

class LiveHeartbeatPlaybackRequest(
    private val draviTroRetrofitService: PlaybackApi,
) : BaseAuthedRequest<Playback>() {
    /**
     * Must stay declared above endpoint, because endpoint calls getBaseUrl() during construction,
     * before later properties are set.
     */
    private val operationName = "HbLive"

    /**
     * Resolves to PlaybackService.svc/HbLive.
     */
    private val endpoint = "PlaybackService.svc/$baseUrl"

    override suspend fun fetchResponse(): Response<BaseResponse<Playback>> {
        return draviTroRetrofitService.getLivePlayback(headers, buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    override val baseUrl: String get() {
        return operationName
    }

    /**
     * putAll replaces existing headers with the same name.
     */
    fun addDynamicHeaders(dynamicHeader: MutableMap<String, String>) {
        headers.putAll(dynamicHeader)
    }

    /**
     * Call before getData. All seven values are required and replace any earlier ones.
     */
    fun addLiveParameters(
        channelId: String,
        programName: String,
        programId: String,
        channelCallLetter: String,
        liveStreamId: String,
        liveStreamQualityName: String,
        playbackHeartBeat: String,
    ) {
        queryParams["channelId"] = channelId
        queryParams["programName"] = programName
        queryParams["programId"] = programId
        queryParams["channelCallLetter"] = channelCallLetter
        queryParams["liveStreamId"] = liveStreamId
        queryParams["liveStreamQualityName"] =
            liveStreamQualityName
        queryParams["playbackHeartBeat"] = playbackHeartBeat
    }
}
