/*
 * Builds a catalogue search over all items through CatalogApi.searchAllUnpaged, with the same
 * configure-then-fetchResponse order as the paged all-items search. Unlike that request, it sends
 * no channel map filter. Its first argument is instead the network catch-up field list from
 * ContentFieldNames, joined with a pipe. Because term and cacheTime are lateinit, calling
 * fetchResponse before configure throws.
 */
package app.quadezo.search

import app.catalog3.CatalogApi
import app.catalog3.CatalogDefaults
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePaginatedRequest
import retrofit2.Response

class QuadezoSearchAllItemsUnpagedRequest(private val retrofitService: CatalogApi) : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {

    private var subscriptions: String? = null
    private var order: String? = null
    private var offset: Int = 0
    private lateinit var term: String
    private lateinit var cacheTime: String
    private var commercialOffer: String? = null
    private var searchFields: Array<String> = arrayOf()
    private var deviceTypes: String? = null
    private var enableSuggestions: Boolean = false
    private var pageLimit: Int = CatalogDefaults.pageLimit

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // The field list is rebuilt on every fetch instead of being stored by configure, so it
        // follows whatever ContentFieldNames returns at call time.
        val arrayOfFields = ContentFieldNames.getNetworkCatchupFields()
        // Joined with "|", unlike searchFields below, which go through the comma join.
        val quadezoFieldNames = ApiStrings.joinArray(arrayOfFields, "|")
        return retrofitService.searchAllUnpaged(
            quadezoFieldNames,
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
     * Replaces all ten fields in one call, so a reused instance carries nothing over from an
     * earlier search.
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
