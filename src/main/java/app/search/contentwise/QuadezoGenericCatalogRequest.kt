/*
 * Runs a paginated catalog search against the searchGhostAll endpoint, using the fields stored by
 * PaginatedSearchRequest.configure. Call configure before fetchResponse, because userId, term,
 * pxUxr and pxDeviceType are lateinit and reading them unset throws.
 */
package app.search.contentwise

import app.catalog.types.SearchServiceAll
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter
import retrofit2.Response

open class QuadezoGenericCatalogRequest(private val retrofitService: SearchServiceAll) :
    PaginatedSearchRequest() {

    /**
     * Fetches the response from the search endpoint using the configured parameters
     * and the current channel map filter.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // A null profileId is sent as an empty string, while commercialOffer and subscriptions may
        // be sent as null. The channel map filter is read on each call, not at configure time.
        return retrofitService.searchGhostAll(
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
