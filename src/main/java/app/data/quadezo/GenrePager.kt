/*
 * Fetches one page of genres per call from the catalog API, using the offset from the inherited
 * paginated request.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenre
import retrofit2.Response
import request.BasePaginatedRequest

class GenrePager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoGenre>>() {
    /**
     * Only the offset varies between calls; no filter or limit is passed.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenre>>> =
        quadezoRetrofitService.getAllGenresFromQuadezo(
            offset = getOffset(),
        )
}
