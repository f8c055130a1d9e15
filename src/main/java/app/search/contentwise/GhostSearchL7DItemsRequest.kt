package app.search.contentwise

import app.catalog.types.SearchServiceAll
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter
import retrofit2.Response

/**
 * This class is responsible for fetching the ghost-l7d search results.
 *
 * @constructor Creates a [GhostSearchL7DItemsRequest] object that uses [retrofitService]
 * in the [fetchResponse].
 *
 * @param retrofitService The injected [SearchServiceAll] object
 *
 */
class GhostSearchL7DItemsRequest(private val retrofitService: SearchServiceAll) :
    PaginatedSearchRequest() {

    /**
     * Fetches the response from the ghost-l7d search endpoint using the configured parameters
     * and the current channel map filter.
     *
     * @return
     *      [Response]. This class will return the response from the endpoint
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // The arguments are the same as in the other search requests; only the endpoint,
        // searchGhostL7d, differs. configure must have run first, or the lateinit fields throw.
        // The channel map filter is taken at call time, so a change made after configure still
        // applies.
        return retrofitService.searchGhostL7d(
            userId = userId,
            profileId = profileId.orEmpty(),
            offset = pageOffset,
            limit = pageLimit,
            term = term,
            pxUxr = pxUxr,
            pxDeviceType = pxDeviceType,
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            channelMaps = getChannelMapFilter(),
        )
    }
}
