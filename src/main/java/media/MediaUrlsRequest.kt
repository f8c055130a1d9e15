/*
 * Fetches media URLs for one movie from the playback service; callers set movieId and mediaIds
 * with addParams first, and fetchResponse then sends the query parameters built by buildGetParams.
 */
package media

import app.retrofit.BaseAuthedRequest
import app.retrofit.PlaybackApi
import app.catalog5.joinCollectionSorted
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response

class MediaUrlsRequest (
    private val draviTroRetrofitService: PlaybackApi
) : BaseAuthedRequest<List<MediaUrl>>() {
    private val endpoint = "PlaybackService.svc/GetMediaUrlsStb"

    override val path: String get() {
        return endpoint
    }

    override suspend fun fetchResponse(): Response<BaseResponse<List<MediaUrl>>> {
        return draviTroRetrofitService.getMediaUrlsStb(params = this.buildGetParams())
    }
    fun addParams(
        movieId: Long,
        mediaIds: List<Long>
    ) {
        queryParams.put("movieId", movieId.toString())
        // The list of media ids goes into one query value built by joinCollectionSorted.
        queryParams.put("mediaIds", joinCollectionSorted(mediaIds, false))
    }
}
