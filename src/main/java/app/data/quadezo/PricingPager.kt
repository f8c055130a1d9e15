/*
 * Fetches one page of pricing models per call from the catalog API, sending only the offset from
 * the inherited paginated request.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import retrofit2.Response
import request.BasePaginatedRequest

class PricingPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoPricing>>() {
    /**
     * No filter or limit is passed here.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoPricing>>> =
        quadezoRetrofitService.getAllPricingModelFromQuadezo(
            offset = getOffset(),
        )
}
