package app.playback6

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PlaybackApi
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.model.common.BaseResponse

class RecordingPlaybackRequest(
    private val draviTroRetrofitService: PlaybackApi,
) : BaseAuthedRequest<Playback>() {
    /**
     * Declared above endpoint, which reads it through getBaseUrl() during construction.
     */
    private val operationName = "HbRecording"

    /**
     * Resolves to PlaybackService.svc/HbRecording.
     */
    private val endpoint = "PlaybackService.svc/$baseUrl"

    override suspend fun fetchResponse(): Response<BaseResponse<Playback>> {
        return draviTroRetrofitService.getRecordingPlayback(headers, buildGetParams())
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
     * A playbackTime of 0 or more is sent, e.g. 0 becomes "0", while -1 or lower omits it. Null
     * codes add no key but leave any earlier value in place.
     */
    fun addRecordingParameters(
        recordingId: String,
        playbackHeartBeat: String,
        playbackTime: Int,
        subtitleCode: String?,
        audioCode: String?,
    ) {
        queryParams["recordingId"] = recordingId
        queryParams["playbackHeartBeat"] = playbackHeartBeat
        if (playbackTime > -1) {
            queryParams["playbackTime"] = playbackTime.toString()
        }
        if (subtitleCode != null) {
            queryParams["subtitleCode"] = subtitleCode
        }
        if (audioCode != null) {
            queryParams["audioCode"] = audioCode
        }
    }
}
