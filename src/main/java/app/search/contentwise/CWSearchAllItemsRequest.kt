/*
 * Sends a paginated search to searchAll using the state stored by the base configure. The shared
 * paginatedRequest lets subclasses add a content id while reusing every other parameter.
 */
package app.search.contentwise

import app.catalog.types.SearchServiceAll
import app.catalog5.ApiStrings
import retrofit2.Response
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.getChannelMapFilter

open class CWSearchAllItemsRequest(
    private val retrofitService: SearchServiceAll
) : CWSearchRequestBase() {

    /**
     * Search fields are joined with commas. A null region or commercial offer is sent as an empty
     * string, while profileId and pxContentId may stay null. For example, fields title and cast
     * become "title,cast".
     */
    protected suspend fun paginatedRequest(
        pxContentId: String? = null
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        val channelMapFilter = getChannelMapFilter()
        val fields = ApiStrings.joinWithComma(searchFields)
        val regionValue = region ?: ""
        val commercialOfferValue = commercialOffer ?: ""
        return retrofitService.searchAll(
            userId, profileId, channelMapFilter, commercialOfferValue, region = regionValue,
            subscriptions = subscriptions, cacheTime = cacheTime, suggestionsEnabled = suggestionsEnabled,
            pageLimit = pageLimit, offset = offset, orderBy = orderBy,
            pxContentId = pxContentId,
            pxDeviceType = pxDeviceType, personalOrderBy = personalOrderBy,
            pxUxr = pxUxr, searchFields = fields, term = term
        )
    }

    /**
     * Plain search with no content id.
     */
    override suspend fun callPaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return paginatedRequest()
    }
}
