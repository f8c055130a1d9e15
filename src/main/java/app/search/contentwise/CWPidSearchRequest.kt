/*
 * Narrows the search-all request to a single content id. configureWithPid runs the shared
 * configure and then stores the pid. callPaginatedRequest sends it as pxContentId through the
 * inherited paginatedRequest.
 */
package app.search.contentwise

import app.catalog.types.SearchServiceAll
import retrofit2.Response
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

class CWPidSearchRequest(
    retrofitService: SearchServiceAll
) : CWSearchAllItemsRequest(retrofitService) {

    /**
     * Null until configureWithPid sets it; a null value makes the call identical to a plain
     * search-all.
     */
    private var pid: String? = null

    fun configureWithPid(
        term: String,
        searchFields: Array<String>,
        orderBy: String?,
        pid: String?,
        enableSuggestions: Boolean,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        cacheTime: String
    ) {
        super.configure(
            term, searchFields, orderBy, enableSuggestions, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )
        // Set after super.configure, which does not touch pid, so both orders leave the same
        // state.
        this.pid = pid
    }

    override suspend fun callPaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return paginatedRequest(pxContentId = pid)
    }
}
