/*
 * Fetches one page of company producers per call from the catalog API. The inherited paginated
 * request supplies the offset, and this class sets no other query value.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompanyProducer
import retrofit2.Response
import request.BasePaginatedRequest

class CompanyProducerPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoCompanyProducer>>() {
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoCompanyProducer>>> =
        quadezoRetrofitService.getAllCompanyProducerFromQuadezo(
            offset = getOffset(),
        )
}
