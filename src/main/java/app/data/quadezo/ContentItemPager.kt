/*
 * Fetches pages of items for one content id from the catalog API. setContentId chooses the content
 * and must be called before the first fetch.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import retrofit2.Response
import request.BasePaginatedRequest

class ContentItemPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoItem>>() {
    /**
     * Stays null until setContentId runs; until then -1 is sent as the id.
     */
    private var contentId: Long? = null

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoItem>>> =
        quadezoRetrofitService.getContentsAllVoDPidFromQuadezo(
            contentId ?: -1L,
            offset = getOffset(),
        )

    fun setContentId(contentId: Long) {
        this.contentId = contentId
    }
}
