package app.datasource

import app.catalog3.CatalogApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePidsRequest
import retrofit2.Response

/**
 * The live programmes of the given pids ("LSC" + id, set through [pids]), fetched in batches and
 * merged, with the live-content fields, attributes and relations.
 */
class ProgramLiveScheduleFetcher(
    private val quadezoRetrofitService: CatalogApi,
) : BasePidsRequest<List<QuadezoGenericCatalogItem>>() {

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<QuadezoGenericCatalogItem>>> =
        quadezoRetrofitService.getLiveContentsFromQuadezo(
            pids = normalizeQuery("pids", joinCollection(pids)),
        )
}
