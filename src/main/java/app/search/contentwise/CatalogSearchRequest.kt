/*
 * Builds a paginated catalog search request. searchWithPxFilter must run first: it passes the
 * query through the base configure and then applies the PX filter. callPaginatedRequest later
 * reads those stored values to call the search service. Filter types are recomputed from the flag
 * function on every call, so a flag change reaches the next page.
 */
package app.search.contentwise

import app.catalog.types.PxFilter
import app.catalog.types.SearchServiceAll
import app.util.SearchFilters
import app.util.joinArray
import app.catalog5.joinWithComma

/** Catalog search that carries the segment filter and asks for the filter types matching the TCS fast AVoD flag. */
open class CatalogSearchRequest(
    private val retrofitService: SearchServiceAll,
    private val isTcsFastAVoDEnabled: () -> Boolean
) : CWSearchRequestBase(), SegmentAware {

    /**
     * Sent as the filter parameter; it stays null until something assigns it.
     */
    override var currentFilter: String? = null

    fun searchWithPxFilter(
        term: String,
        searchFields: Array<String>,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        cacheTime: String
    ) {
        super.configure(term, searchFields, orderBy, enableSuggestions, uxReference, userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime)
        // Runs after configure, so the PX filter is applied on top of the freshly set parameters.
        applyPxFilter(pxFilter)
    }

    /**
     * A null region becomes an empty customer string. Search fields are comma-joined, and the
     * filter type names for the current flag value are joined with "|".
     */
    override suspend fun callPaginatedRequest() =
        retrofitService.searchVod(
            userId = userId,
            profileId = profileId,
            deviceType = pxDeviceType,
            customer = region ?: "",
            uxReference = pxUxr,
            offset = offset,
            searchFields = searchFields.joinWithComma(),
            limit = limit,
            pidm = pidm,
            personalizedOrderBy = personalizedOrderBy,
            r = cacheTime,
            filterTypes = SearchFilters.getFilterTypeNames(isTcsFastAVoDEnabled()).joinArray("|"),
            sort = orderBy,
            searchBy = term,
            suggestSearch = suggestSearch,
            filter = currentFilter,
            e = subscriptions
        )

}
