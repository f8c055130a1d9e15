/*
 * Searches catch-up content through searchL7D, with an optional segment taken from a PxFilter.
 * configureWithFilter runs the shared configure and then applies the filter, which sets the
 * segment through the SegmentAware interface. Instead of the channel map filter, this call sends
 * the network catch-up field names.
 */
package app.search.contentwise

import retrofit2.Response
import app.catalog.types.PxFilter
import app.catalog.types.SearchServiceAll
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

open class CWSearchFilteredRequest(
    private val retrofitService: SearchServiceAll
) : CWSearchAllItemsRequest(retrofitService), SegmentAware {

    /**
     * Null until a filter other than PX_FILTER_NONE is applied. applyFilter never clears it, so a
     * reused instance keeps its last segment.
     */
    private var segment: String? = null

    /**
     * Both this class and its live-search subclass read the segment through this getter, so an
     * override changes what either call sends.
     */
    open fun getSegment(): String? = segment

    override fun setSegment(segment: String?) {
        this.segment = segment
    }

    open fun configureWithFilter(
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
        super.configure(
            term, searchFields, orderBy, enableSuggestions, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )
        // Runs after configure, so the segment is the only state the filter changes.
        applyFilter(pxFilter)
    }

    open fun applyFilter(pxFilter: PxFilter?) {
        SegmentAware.FilterApplier.apply(this, pxFilter)
    }

    override suspend fun callPaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {

        // The network field names are joined with a pipe, while searchFields below are joined with
        // commas.
        val networkFields = ApiStrings.joinArray(ContentFieldNames.networkCatchupFields, "|")

        // commercialOffer is passed as stored, possibly null, whereas region falls back to an
        // empty string.
        return retrofitService.searchL7D(
            userId, profileId, networkFields, commercialOffer, region = region ?: "",
            subscriptions = subscriptions, cacheTime = cacheTime,
            suggestionsEnabled = suggestionsEnabled, pageLimit = pageLimit, offset = offset,
            orderBy = orderBy, pxDeviceType = pxDeviceType, segment = getSegment(),
            personalOrderBy = personalOrderBy, pxUxr = pxUxr,
            searchFields = ApiStrings.joinWithComma(searchFields), term = term
        )
    }
}
