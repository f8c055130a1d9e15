package subscriptions

import app.catalog3.CatalogApi
import app.catalog5.normalizeQuery
import app.catalog5.joinCollection
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import request.BasePidsRequest

/**
 * The catalogue's subscriptions with the given pids (with their pricing models and dependencies),
 * asked in batches as the other pid requests are.
 */
class QuadezoSubscriptionRepository(private val quadezoRetrofitService: CatalogApi) {

    private var pids: List<String> = emptyList()

    /**
     * The pids to ask for; none asks for none.
     */
    fun setPids(pids: List<String>?) {
        this.pids = pids.orEmpty()
    }

    suspend fun execute(): Either<GVPClientException, BaseResponse<List<QuadezoSubscription>>> {
        val request = object : BasePidsRequest<List<QuadezoSubscription>>() {
            override suspend fun fetchResponse(pids: List<String>) =
                quadezoRetrofitService.getContentsSubscriptionFromQuadezo(pids = normalizeQuery("pids", joinCollection(pids)))
        }
        request.pids = pids
        return request.getData()
    }
}
