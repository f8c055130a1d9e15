/*
 * Searches live content through searchLive. It reuses the configuration, filter and segment
 * handling of the filtered request, but sends the channel map filter instead of network catch-up
 * fields.
 */
package app.search.contentwise

import retrofit2.Response
import app.catalog.types.SearchServiceAll
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter

class CWSearchLiveItemsRequest(
    private val retrofitService2: SearchServiceAll
) : CWSearchFilteredRequest(retrofitService2) {

    override suspend fun callPaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // Same parameters as the catch-up search, except that the channel map filter replaces the
        // network field list.
        return retrofitService2.searchLive(
            userId, profileId, getChannelMapFilter(), commercialOffer, region = region ?: "",
            subscriptions = subscriptions, cacheTime = cacheTime,
            suggestionsEnabled = suggestionsEnabled, pageLimit = pageLimit, offset = offset,
            orderBy = orderBy, pxDeviceType = pxDeviceType, segment = getSegment(),
            personalOrderBy = personalOrderBy, pxUxr = pxUxr,
            searchFields = ApiStrings.joinWithComma(searchFields), term = term
        )
    }
}
