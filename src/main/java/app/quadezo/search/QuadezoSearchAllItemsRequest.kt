/*
 * Builds one paginated catalogue search over all items. configure stores the query values in
 * mutable fields, and fetchResponse, the BasePaginatedRequest override, passes them to
 * CatalogApi.searchAll. configure must run first, because term and cacheTime are lateinit and
 * reading them earlier throws UninitializedPropertyAccessException. The channel map filter is not
 * stored; it is read each time fetchResponse runs.
 */
package app.quadezo.search

import app.catalog3.CatalogApi
import app.catalog3.CatalogDefaults
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePaginatedRequest
import request.getChannelMapFilter
import retrofit2.Response

class QuadezoSearchAllItemsRequest(
    private val retrofitService: CatalogApi
) : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {
    private var commercialOffer: String? = null
    private var searchFields: Array<String> = arrayOf()
    private lateinit var term: String
    private var deviceTypes: String? = null
    private lateinit var cacheTime: String
    private var enableSuggestions: Boolean = false
    private var subscriptions: String? = null
    private var order: String? = null
    private var offset: Int = 0
    /**
     * Holds CatalogDefaults.pageLimit only until configure replaces it.
     */
    private var pageLimit: Int = CatalogDefaults.pageLimit

    /**
     * A null result from getChannelMapFilter is sent as the literal string "null", and a null
     * deviceTypes is sent as an empty string. The searchFields array is collapsed into one string
     * by ApiStrings.joinWithComma.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return retrofitService.searchAll(
            getChannelMapFilter() ?: "null",
            commercialOffer = commercialOffer,
            devicesTypes = deviceTypes ?: "",
            subscriptions = subscriptions,
            cacheTime = cacheTime,
            enableSuggestion = enableSuggestions,
            limit = pageLimit,
            offset = offset,
            orderBy = order,
            searchFields = ApiStrings.joinWithComma(searchFields),
            term = term
        )
    }

    /**
     * Overwrites every field on each call, so a reused instance carries nothing over from an
     * earlier search. Passing null for order, subscriptions or commercialOffer clears the earlier
     * value rather than keeping it.
     */
    fun configure(
        commercialOffer: String?,
        term: String,
        searchFields: Array<String>,
        deviceTypes: String,
        cacheTime: String,
        order: String?,
        enableSuggestions: Boolean,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ) {
        this.commercialOffer = commercialOffer
        this.term = term
        this.searchFields = searchFields
        this.deviceTypes = deviceTypes
        this.cacheTime = cacheTime
        this.enableSuggestions = enableSuggestions
        this.subscriptions = subscriptions
        this.order = order
        this.offset = offset
        this.pageLimit = pageLimit
    }
}
