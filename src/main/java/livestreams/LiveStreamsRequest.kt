package livestreams

import app.catalog3.CatalogApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream
import request.BasePidsRequest
import retrofit2.Response

/**
 * The live streams (medias) of the given pids, set through [pids], fetched in batches and merged.
 */
class LiveStreamsRequest(
    private val quadezoRetrofitService: CatalogApi,
) : BasePidsRequest<List<QuadezoLiveStream>>() {

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<QuadezoLiveStream>>> =
        quadezoRetrofitService.getLiveStreamFromQuadezo(
            pids = normalizeQuery("pids", joinCollection(pids)),
        )
}
