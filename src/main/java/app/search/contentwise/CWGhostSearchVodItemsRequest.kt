/*
 * Runs a ghost VOD search by passing the inherited query, ids, paging and px values, plus the
 * channel map filter, to searchGhostVod.
 */
package app.search.contentwise

import app.catalog.types.SearchServiceAll
import retrofit2.Response
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter

class CWGhostSearchVodItemsRequest(
    private val retrofitService: SearchServiceAll
) : PaginatedSearchRequest() {

    /**
     * Unlike the search-all call, no region, sort, cache time, suggestions flag or search fields
     * are sent.
     */
    override suspend fun executePaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return retrofitService.searchGhostVod(
            userId, profileId, getChannelMapFilter(), commercialOffer, subscriptions = subscriptions,
            pageLimit = pageLimit, offset = offset, pxDeviceType = pxDeviceType, pxUxr = pxUxr, term = term
        )
    }
}
