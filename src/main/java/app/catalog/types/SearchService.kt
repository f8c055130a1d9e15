/*
 * Declares a Retrofit API in which every method sends a GET to the relative path search, with the
 * user and profile IDs as headers and everything else as query parameters. The methods differ only
 * in which parameters they send and in their defaults, most of which come from VideoType helpers
 * for the ALL, LIVE, VOD or L7D scope. Each method is a suspend call that returns the raw Retrofit
 * Response. An HTTP error status therefore comes back as a Response rather than an exception,
 * while transport failures throw.
 */
package app.catalog.types

import com.melvero.mca.gvpclient.model.Autocomplete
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
import retrofit2.http.Header
import retrofit2.http.Query

interface SearchService {

    /**
     * Full search over the ALL scope. Defaults are Kotlin default arguments evaluated on each
     * call, so the VideoType.ALL helpers run once per request. Retrofit drops a nullable parameter
     * from the URL when it is left null. channelMaps is a non-null String, so it is always sent,
     * by default as the text null. The same null rule applies to neoCatalog: if getLiveOnlyFlag
     * returns null for ALL, ca_neocatalog is omitted. Unlike searchLive, this method also accepts
     * px_content_id.
     */
    @GET("search")
    suspend fun searchAll(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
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
        @Query("includeAttributes") includeAttributes: String = VideoType.ALL.joinBlackoutTargets(),
        @Query("includeRelations") includeRelations: String = VideoType.ALL.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("px_content_id") pxContentId: String? = null,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String? = null,
        @Query("px_order") pxOrder: String? = null,
        @Query("px_uxr") pxUxr: String,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Same query as searchAll, narrowed to the LIVE scope: content types, fields, attributes,
     * relations and the neocatalog flag all default from VideoType.LIVE. There is no px_content_id
     * parameter, so that query is never sent from here. Callers must still pass device type, cache
     * time, the suggestions flag, uxr, search fields and term, because these have no defaults.
     */
    @GET("search")
    suspend fun searchLive(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_channelmaps") channelMaps: String = "null",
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
        @Query("includeAttributes") includeAttributes: String = VideoType.LIVE.joinBlackoutTargets(),
        @Query("includeRelations") includeRelations: String = VideoType.LIVE.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String? = null,
        @Query("px_order") pxOrder: String? = null,
        @Query("px_uxr") pxUxr: String,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * VOD search. It sends no ca_channelmaps, ca_neocatalog or includeAttributes, and it takes an
     * optional ca_commercializationtype that is omitted when null. contentTypes, fields and
     * includeRelations default from VideoType.VOD, and px_content_id is optional as in searchAll.
     */
    @GET("search")
    suspend fun searchVod(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_commercializationtype") commercialType: String? = null,
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("cachetime") cacheTime: String,
        @Query("contentTypes") contentTypes: String = VideoType.VOD.joinContentTypes(),
        @Query("enableSuggestions") enableSuggestion: Boolean,
        @Query("fields") fields: String = VideoType.VOD.joinContentIds(),
        @Query("filterAvailability") filterAvailability: Boolean = true,
        @Query("includeRelations") includeRelations: String = VideoType.VOD.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("px_content_id") pxContentId: String? = null,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String? = null,
        @Query("px_order") pxOrder: String? = null,
        @Query("px_uxr") pxUxr: String,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * L7D search. It differs from searchVod in two ways. commercialType is required, so
     * ca_commercializationtype is sent on every call. It also sends ca_neocatalog from
     * VideoType.L7D.getLiveOnlyFlag(), omitted if that returns null. No px_content_id or
     * includeAttributes is sent.
     */
    @GET("search")
    suspend fun searchL7D(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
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
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String? = null,
        @Query("px_order") pxOrder: String? = null,
        @Query("px_uxr") pxUxr: String,
        @Query("searchfields") searchFields: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Lightest query on the search endpoint: only device type, uxr and term go as query
     * parameters, with no paging, content-type or field defaults. The body is decoded as
     * BaseResponse<Autocomplete> instead of a paginated item list.
     */
    @GET("search")
    suspend fun autocomplete(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_uxr") pxUxr: String,
        @Query("term") term: String
    ): Response<BaseResponse<Autocomplete>>

    /**
     * Ghost search: px_search_related defaults to true. It leaves out ca_devicetypes, cachetime,
     * contentTypes, enableSuggestions, searchfields, filterAvailability and orderBy, so among the
     * scope-derived values only fields and includeRelations from VideoType.ALL shape the request.
     * Unlike the other ghost methods it has no px_filter parameter, so no scope filter is sent.
     */
    @GET("search")
    suspend fun searchGhostAll(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_channelmaps") channelMaps: String = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("fields") fields: String = VideoType.ALL.joinContentIds(),
        @Query("includeRelations") includeRelations: String = VideoType.ALL.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_search_related") pxSearchRelated: Boolean = true,
        @Query("px_uxr") pxUxr: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Ghost search restricted to LIVE. px_filter defaults to the text form of
     * PxFilter.PX_FILTER_LIVE.value, built with toString, so whatever type value has is sent as a
     * string. Because pxFilter is non-null here the filter is always present, and passing another
     * string replaces it rather than adding to it.
     */
    @GET("search")
    suspend fun searchGhostLive(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_channelmaps") channelMaps: String = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("fields") fields: String = VideoType.LIVE.joinContentIds(),
        @Query("includeRelations") includeRelations: String = VideoType.LIVE.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String = PxFilter.PX_FILTER_LIVE.value.toString(),
        @Query("px_search_related") pxSearchRelated: Boolean = true,
        @Query("px_uxr") pxUxr: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * Same as searchGhostLive but with VOD defaults: fields and includeRelations come from
     * VideoType.VOD, and px_filter comes from PxFilter.PX_FILTER_VOD.
     */
    @GET("search")
    suspend fun searchGhostVod(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_channelmaps") channelMaps: String = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("fields") fields: String = VideoType.VOD.joinContentIds(),
        @Query("includeRelations") includeRelations: String = VideoType.VOD.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String = PxFilter.PX_FILTER_VOD.value.toString(),
        @Query("px_search_related") pxSearchRelated: Boolean = true,
        @Query("px_uxr") pxUxr: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * L7D counterpart of the ghost searches. Unlike searchL7D it sends ca_channelmaps, and it
     * takes no commercialization type.
     */
    @GET("search")
    suspend fun searchGhostL7d(
        @Header("User_Id") userId: String,
        @Header("Profile_Id") profileId: String,
        @Query("ca_channelmaps") channelMaps: String = "null",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query("CA_RequiresPin") requiresPin: Boolean = false,
        @Query("ca_subscriptions") subscriptions: String? = null,
        @Query("fields") fields: String = VideoType.L7D.joinContentIds(),
        @Query("includeRelations") includeRelations: String = VideoType.L7D.joinChannelIds(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0,
        @Query("px_device_type") pxDeviceType: String,
        @Query("px_filter") pxFilter: String = PxFilter.PX_FILTER_L7D.value.toString(),
        @Query("px_search_related") pxSearchRelated: Boolean = true,
        @Query("px_uxr") pxUxr: String,
        @Query("term") term: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

}
