/*
 * Fetches the catalogue's pricing models a page at a time: BasePaginatedRequest keeps the offset,
 * and this class only issues the call with it.
 */
package pricing

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import request.BasePaginatedRequest
import retrofit2.Response

/**
 * The catalogue's pricing models, a page at a time.
 */
class PricingModelRequest(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoPricing>>() {

    /**
     * Each call passes the base class's current offset, so the page returned follows its paging
     * state.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoPricing>>> =
        quadezoRetrofitService.getAllPricingModelFromQuadezo(offset = getOffset())
}
