package app.search.contentwise

import app.catalog.types.SearchServiceAll
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter
import retrofit2.Response

/**
 * QuadezoCatalogSearchRequest aims to fetch the search results from the catalog for the service.
 *
 * @constructor Instantiates an [QuadezoCatalogSearchRequest] and initializes
 * its [retrofitService] to perform searches for content.
 *
 * @param retrofitService The service used to perform the search network call.
 *
 */
open class QuadezoCatalogSearchRequest(
    private val retrofitService: SearchServiceAll,
) : PaginatedSearchRequest() {

    /**
     * Fetches the response from the search endpoint using the configured parameters
     * and the current channel map filter.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // This sends the same arguments as the other search requests to searchGhostLive. Each
        // fetch reads the current fields and channel map filter, so calling configure again before
        // a fetch sends the new values.
        return retrofitService.searchGhostLive(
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
