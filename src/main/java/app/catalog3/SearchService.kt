/*
 * Declares the catalog's Retrofit search calls, which all hit one GET endpoint and return the raw
 * Retrofit Response holding a BaseResponse with a paginated page of QuadezoGenericCatalogItem.
 * Callers supply the term, search fields, device types, cache time and suggestions flag. The
 * defaults for content types, fields, relations and attributes are computed from the matching
 * VideoType constant through the request helpers. Paging uses limit and offset, starting at offset
 * 0 with PaginationDefaults.pageSize items, so the next page is offset plus limit. Because the
 * return type is Response, HTTP error codes come back as values to check instead of thrown
 * exceptions.
 */
package app.catalog3

import config.PaginationDefaults
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.VideoType
import request.getLiveOnlyFlag
import request.joinBlackoutTargets
import request.joinChannelIds
import request.joinContentIds
import request.joinContentTypes
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * All its methods call the same "search" path and differ only in which query parameters are sent
 * and their defaults. Retrofit leaves out a query parameter whose value is null, so each nullable
 * parameter defaulting to null is sent only when the caller supplies it.
 */
interface SearchService {

    /**
     * VOD search: the caller must pass the commercialization type and content types, which have no
     * defaults here, while fields and includeRelations default to the VOD helpers. No
     * ca_neocatalog or ca_channelmaps parameter is sent. Non-null defaults such as
     * CA_RequiresPin=false and filterAvailability=true are always part of the URL, so the server
     * receives them even when the caller never sets them.
     */
    @GET("search")
    suspend fun searchVod(
        @Query("ca_commercializationtype") commercialType: String,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String,
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.VOD.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("includeRelations") includeRelations: String = VideoType.VOD.joinChannelIds(),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * L7D search: same shape as the VOD call, but contentTypes also defaults from VideoType.L7D
     * and ca_neocatalog is added. That flag is a nullable Boolean from getLiveOnlyFlag, so when
     * the helper yields null the parameter is dropped from the URL, and otherwise it is sent as
     * true or false.
     */
    @GET("search")
    suspend fun searchL7D(
        @Query("ca_commercializationtype") commercialType: String,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_neocatalog") neoCatalog: Boolean? = VideoType.L7D.getLiveOnlyFlag(),
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String = VideoType.L7D.joinContentTypes(),
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.L7D.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("includeRelations") includeRelations: String = VideoType.L7D.joinChannelIds(),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Live search: no commercialization type is sent, and ca_channelmaps defaults to the
     * four-letter text "null" rather than a Kotlin null, so the request carries
     * ca_channelmaps=null unless the caller passes another value or a real null, which drops it.
     * includeAttributes, from the blackout-target helper, and includeRelations are nullable here,
     * so a caller can pass null to leave either one out.
     */
    @GET("search")
    suspend fun searchLive(
        @Query("ca_channelmaps") channelMaps: String? = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_neocatalog") neoCatalog: Boolean? = VideoType.LIVE.getLiveOnlyFlag(),
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String = VideoType.LIVE.joinContentTypes(),
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.LIVE.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("includeAttributes") includeAttributes: String? = VideoType.LIVE.joinBlackoutTargets(),
        @Query("includeRelations") includeRelations: String? = VideoType.LIVE.joinChannelIds(),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Search across all kinds with VideoType.ALL defaults, shaped like the live call. Here
     * ca_channelmaps and includeRelations are non-null Strings, so both are always sent; only
     * includeAttributes, ca_neocatalog and the other nullable parameters can be left out by
     * passing null.
     */
    @GET("search")
    suspend fun searchAll(
        @Query("ca_channelmaps") channelMaps: String = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_neocatalog") neoCatalog: Boolean? = VideoType.ALL.getLiveOnlyFlag(),
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String = VideoType.ALL.joinContentTypes(),
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.ALL.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("includeAttributes") includeAttributes: String? = VideoType.ALL.joinBlackoutTargets(),
        @Query("includeRelations") includeRelations: String = VideoType.ALL.joinChannelIds(),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Fast AVoD search: the commercialization types, content types and fields come from the
     * caller.
     */
    @GET("search")
    suspend fun searchFastAvod(
        @Query("ca_commercializationtype") commercializationTypes: String,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String,
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String,
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Search of all items of the given commercialization types (network catch-up), with the
     * all-items defaults otherwise.
     */
    @GET("search")
    suspend fun searchAllUnpaged(
        @Query("ca_commercializationtype") commercializationTypes: String,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String = VideoType.ALL.joinContentTypes(),
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.ALL.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String,
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>
}
