/*
 * Builds a catalogue search sent through CatalogApi.searchFastAvod. configure stores the plain
 * query values and precomputes three derived strings: content types, fields and commercialization
 * types. Each of these falls back to a ContentFieldNames default when its argument is null.
 * isTcsFastAVoDEnabled is read only inside configure, so a change in its result affects the next
 * configure call, not a later fetch. configure must precede fetchResponse, because five fields are
 * lateinit.
 */
package app.quadezo.search

import app.catalog3.CatalogApi
import app.catalog3.CatalogDefaults
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePaginatedRequest
import retrofit2.Response

class QuadezoSearchFastAvodItemsRequest(
    private val retrofitService: CatalogApi,
    private val isTcsFastAVoDEnabled: () -> Boolean
) : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {

    private lateinit var commercializationTypes: String
    private var commercialOffer: String? = null
    private var searchFields: Array<String> = arrayOf()
    private var deviceTypes: String? = null
    private var enableSuggestions: Boolean = false
    private var subscriptions: String? = null
    private var order: String? = null
    private var pageLimit = CatalogDefaults.pageLimit
    private var offset = 0
    private lateinit var term: String
    private lateinit var cacheTime: String

    /**
     * Holds the raw value strings of the content types. Joining happens only in fetchResponse.
     */
    private lateinit var contentTypes: List<String>
    private lateinit var fields: String

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // contentTypes go through ApiStrings.joinCollectionSorted at send time, while fields and
        // commercializationTypes are sent exactly as configure prepared them.
        return retrofitService.searchFastAvod(
            commercializationTypes = commercializationTypes,
            commercialOffer = commercialOffer,
            devicesTypes = deviceTypes ?: "",
            subscriptions = subscriptions,
            cacheTime = cacheTime,
            contentTypes = ApiStrings.joinCollectionSorted(contentTypes, true),
            enableSuggestion = enableSuggestions,
            fields = fields,
            limit = pageLimit,
            offset = offset,
            orderBy = order,
            searchFields = ApiStrings.joinWithComma(searchFields),
            term = term
        )
    }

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
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>?,
        fields: Array<String>?,
        commercializationTypes: Array<String>?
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

        // A null array selects the movie and series defaults. An empty array is not null, so it
        // yields an empty list and no default.
        this.contentTypes = (quadezoContentTypes
            ?: ContentFieldNames.getMovieAndSerieTypes()).map { it.value }

        // The comma-joined field list, or the VOD defaults when fields is null, passes through
        // ApiStrings.normalizeQuery under the name "fields" before it is stored.
        this.fields = ApiStrings.normalizeQuery(
            name = "fields",
            queryValue = ApiStrings.joinWithComma(strings = fields ?: ContentFieldNames.getVodFields())
        )

        // Joined with "|" rather than a comma. The default list depends on what
        // isTcsFastAVoDEnabled returns at this moment.
        this.commercializationTypes = ApiStrings.joinArray(
            strings = commercializationTypes ?: ContentFieldNames.getCommercializationTypes(isTcsFastAVoDEnabled()),
            separator = "|"
        )
    }
}
