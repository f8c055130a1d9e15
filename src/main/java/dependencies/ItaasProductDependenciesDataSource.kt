package dependencies

import app.catalog3.QuadezoContentApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem
import request.BasePidsRequest
import retrofit2.Response

/**
 * The commercialization data (pricing, product dependencies) of the contents whose pids are set,
 * from the catalogue's contents call.
 */
class ItaasProductDependenciesDataSource(
    private val quadezoRetrofitService: QuadezoContentApi
) : BasePidsRequest<List<QuadezoCommercializationItem>>() {

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<QuadezoCommercializationItem>>> =
        quadezoRetrofitService.getContentsProductDependenciesFromQuadezo(
            pids = normalizeQuery("pids", joinCollection(pids))
        )
}
