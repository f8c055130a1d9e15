package app.playback6

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PlaybackApi
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.model.common.BaseResponse

class VodPlaybackRequest(
    private val draviTroRetrofitService: PlaybackApi,
) : BaseAuthedRequest<Playback>() {
    /**
     * Declared above endpoint, which reads it through getBaseUrl() during construction.
     */
    private val operationName = "HbVod"

    /**
     * Resolves to PlaybackService.svc/HbVod.
     */
    private val endpoint = "PlaybackService.svc/$baseUrl"

    override suspend fun fetchResponse(): Response<BaseResponse<Playback>> {
        return draviTroRetrofitService.getVodPlayback(headers, buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    override val baseUrl: String get() {
        return operationName
    }

    fun addDynamicHeaders(dynamicHeader: MutableMap<String, String>) {
        headers.putAll(dynamicHeader)
    }

    /**
     * Call before getData; values replace any earlier ones.
     */
    fun addVodParameters(
        movieId: String,
        mediaId: String,
        playbackHeartBeat: String,
        playbackTime: Int,
    ) {
        queryParams["movieId"] = movieId
        queryParams["mediaId"] = mediaId
        queryParams["playbackHeartBeat"] = playbackHeartBeat
        // Negative times are omitted, so -1 means none; 0 is sent as "0".
        if (playbackTime > -1) {
            queryParams["playbackTime"] = playbackTime.toString()
        }
    }
}
