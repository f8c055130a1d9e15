package app.data.quadezo

import app.catalog3.CatalogApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import request.BasePidsRequest
import retrofit2.Response

/**
 * The subscriptions (packages) of the given pids, set through [pids], with their pricing models and
 * product dependencies, fetched in batches and merged.
 */
class QuadezoSubscriptionRepository(
    private val quadezoRetrofitService: CatalogApi,
) : BasePidsRequest<List<QuadezoSubscription>>() {

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<QuadezoSubscription>>> =
        quadezoRetrofitService.getContentsSubscriptionFromQuadezo(
            pids = normalizeQuery("pids", joinCollection(pids)),
        )
}
