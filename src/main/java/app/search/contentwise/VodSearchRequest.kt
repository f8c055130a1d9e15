/*
 * Narrows the catalog search to VOD by adding a program id, content types and returned fields.
 * searchWithContentTypes runs the parent setup first, then stores the three extra values for
 * callPaginatedRequest to read. When content types or fields are null, the request falls back to
 * the VOD defaults from ApiStrings.
 */
package app.search.contentwise

import app.catalog.types.PxFilter
import app.catalog.types.SearchServiceAll
import app.catalog5.ApiStrings
import request.VideoType
import app.catalog5.joinWithComma
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType

class VodSearchRequest(
    private val retrofitService: SearchServiceAll,
    private val isTcsFastAVoDEnabled: () -> Boolean
) : CatalogSearchRequest(retrofitService, isTcsFastAVoDEnabled) {

    /**
     * These values persist on the instance between searches; a later search that passes null
     * clears them.
     */
    private var pid: String? = null
    private var contentTypes: Array<QuadezoContentType>? = null
    private var fields: Array<String>? = null

    private val fieldsParam: String? get() = fields?.joinWithComma()
    /**
     * Null falls back to the default type names, but an empty array yields "" and sends no types.
     */
    private val contentTypesParam: String? get() = contentTypes?.joinToString(",") { it.value }

    fun searchWithContentTypes(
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
        cacheTime: String,
        quadezoContentTypes: Array<QuadezoContentType>?,
        fields: Array<String>?,
        pid: String?
    ) {
        // Parent setup runs first, so the base parameters and the PX filter are set before the
        // VOD-only values.
        super.searchWithPxFilter(
            term, searchFields, orderBy, enableSuggestions, pxFilter, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )
        this.pid = pid
        this.contentTypes = quadezoContentTypes
        this.fields = fields
    }

    /**
     * Sends types, fields and pid in place of the parent's filterTypes, so the TCS fast AVoD flag
     * does not affect this call.
     */
    override suspend fun callPaginatedRequest() =
        retrofitService.searchVod(
            userId = userId,
            profileId = profileId,
            customer = region ?: "",
            e = subscriptions,
            r = cacheTime,
            types = contentTypesParam ?: ApiStrings.getContentTypeNames(VideoType.VOD),
            fields = fieldsParam ?: ApiStrings.getContentIdNames(VideoType.VOD),
            limit = limit,
            offset = offset,
            sort = orderBy,
            pid = pid,
            deviceType = pxDeviceType,
            filter = currentFilter,
            personalizedOrderBy = personalizedOrderBy,
            uxReference = pxUxr,
            searchBy = term,
            searchFields = searchFields.joinWithComma(),
            suggestSearch = suggestSearch,
            pidm = pidm
        )
}
