/*
 * Fetches one page of subscription-to-service relations per call from the catalog API. Only the
 * offset from the inherited paginated request is sent, with no offer or user-type filter.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import retrofit2.Response
import request.BasePaginatedRequest

class SubscriptionPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoSubscription>>() {
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoSubscription>>> =
        quadezoRetrofitService.getContentsAllSubscriptionsAndServicesRelationsFromQuadezo(
            offset = getOffset(),
        )
}
