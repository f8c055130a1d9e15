/*
 * Declares a Retrofit service whose suspend methods each send one GET to either contents/all or
 * contents, with every Kotlin parameter becoming a query parameter. Most query values have
 * defaults built from ApiStrings and ContentFieldNames, and Kotlin evaluates those defaults again
 * on each call. A caller therefore usually passes only device types, pids or an offset. The
 * contents/all methods page through channels and return BasePaginatedContent, while the contents
 * methods look items up by pids and return a plain List; both are wrapped in BaseResponse inside a
 * Retrofit Response. The interface holds no state, so calls need no fixed order beyond moving
 * offset from page to page.
 */
package app.catalog3

import config.PaginationDefaults
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription

/**
 * Every method returns Response rather than the bare body, so an HTTP error status arrives as a
 * Response whose isSuccessful is false instead of being thrown, and callers must check it;
 * failures before any response arrives still throw from the suspend call.
 */
interface QuadezoContentApi {

    /**
     * offset has no default, so each caller chooses the page, while limit falls back to
     * PaginationDefaults.pageSize. isMenu is a String holding "True", so its capital T is
     * fixed here; a Boolean would format as lower-case true.
     */
    @GET(value = "contents/all")
    suspend fun getMenuFromQuadezo(
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query("ca_ismenu") isMenu: String = "True",
        @Query("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @Query("fields") fields: String = ApiStrings.joinWithComma(
            arrayOf("title", "menutype")
        ),
        @Query("includeAttributes") includeAttributes: String = "ca_devicetypes",
        @Query("includeRelations") relations: String = ApiStrings.joinWithComma(arrayOf("child")),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    /**
     * Fetches VoD items for the given pids, which is one String, so a caller with several ids
     * joins them before calling. relatedContents is a Boolean and goes out as lower-case false or
     * true. Each default passes its query name and its value through normalizeQuery, so editing a
     * list in ContentFieldNames changes what every default call requests.
     */
    @GET(value = "contents")
    suspend fun getContentsVoDFromQuadezo(
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ApiStrings.joinWithComma(ContentFieldNames.getVodFields())),
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getVodDeviceAttributes()),
        @Query("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.getJoinedProviderFields()),
        @Query("pids") pids: String,
        @Query("relatedContents") relatedContents: Boolean = false
    ): Response<BaseResponse<List<QuadezoGenericCatalogItem>>>

    /**
     * Looks up live streams by pids, using the media field list and the single attribute ca_auto;
     * this method has no includeRelations parameter, so that query is never sent.
     */
    @GET(value = "contents")
    suspend fun getLiveStreamFromQuadezo(
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getMediaFields()),
        @Query("includeAttributes") includeAttributes: String = ApiStrings.normalizeQuery("includeAttributes", "ca_auto"),
        @Query("pids") pids: String
    ): Response<BaseResponse<List<QuadezoLiveStream>>>

    /**
     * CA_RequiresPin is a non-null Boolean with a default, so it is always sent, as false unless
     * the caller sets it. Results are ordered by contentorder. devicesTypes and pids have no
     * defaults and sit on either side of defaulted parameters, so callers usually pass both by
     * name.
     */
    @GET(value = "contents")
    suspend fun getLiveChannelsFromQuadezo(
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("CA_RequiresPin") customattRequiresPin: Boolean = false,
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getJoinedChannelFields()),
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getChannelAttributes()),
        @Query("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.getJoinedLowLatencyFields()),
        @Query("orderBy") orderBy: String = "contentorder",
        @Query("pids") pids: String
    ): Response<BaseResponse<List<QuadezoLiveChannel>>>

    @GET(value = "contents/all")
    suspend fun getAllCatalogChannelFromQuadezo(
        @Query("ca_catalogtype") catalogType: String = "complexCollection|videoPlaylist|default",
        @Query("ca_commercialoffer") commercialOffer: String? = null,
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @Query("fields") fields: String = ApiStrings.joinWithComma(
            arrayOf(
                "ChannelType",
                "isspecialchannel",
                "livedefaultorder",
                "parentchannelid",
                "pid",
                "shortdescription",
                "title",
                "titleInMenu",
                "voddefaultorder",
                //UX Style
                "UxReferenceSearch",
                "UxReferenceLayout",
                "images",
                "AnchorExtensionPosition",
                "ShowSubscribedFilter",
                "isComplexCollection",
                "CollectionAssetMiniatureBackground",
                "CollectionLayoutMiniatureBackgroundType",
                "CollectionAssetMiniatureIcon",
                "CollectionLayoutMiniatureIconType",
                "CollectionLayoutHeight",
                "CollectionLayoutWidth",
                "CollectionLayoutShape"
            )
        ),
        @Query("includeAttributes") includeAttributes: String = ApiStrings.joinWithComma(
            arrayOf("CA_RequiresPin", "ca_externalurls", "ca_catalogtype")
        ),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String = ApiStrings.joinStrings(
            arrayOf("parentchannelid", "contentorder", "pid")
        )
    ): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    /**
     * Looks up subscriptions by pids. The relations PricingModel and ProductDependencies are
     * written inline here, while fields and attributes come from ContentFieldNames, so each kind
     * of change is made in a different place.
     */
    @GET(value = "contents")
    suspend fun getContentsSubscriptionFromQuadezo(
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getSubscriptionFields()),
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getProductAttributesWithStatus()),
        @Query("includeRelations") includeRelations: String = ApiStrings.normalizeQuery(
            "includeRelations",
            ApiStrings.joinWithComma(
                arrayOf("PricingModel", "ProductDependencies")
            )
        ),
        @Query("pids") pids: String
    ): Response<BaseResponse<List<QuadezoSubscription>>>

    /**
     * Looks up programs by pids and returns the same QuadezoGenericCatalogItem type as the VoD
     * call, but with EPG fields and program attributes. The includeRelations default is normalized
     * under the name relationTypes, yet it is still sent as the includeRelations query.
     */
    @GET(value = "contents")
    suspend fun getLiveContentsFromQuadezo(
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getJoinedEpgFields()),
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getProgramAttributes()),
        @Query("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("relationTypes", ContentFieldNames.getLiveContentRelationTypes()),
        @Query("pids") pids: String
    ): Response<BaseResponse<List<QuadezoGenericCatalogItem>>>

    /**
     * Paging and ordering match getAllCatalogChannelFromQuadezo, but there is no fields parameter,
     * and ca_isExtension defaults to true.
     */
    @GET(value = "contents/all")
    suspend fun getAllExtensionsChannelFromQuadezo(
        @Query("ca_devicetypes") devicesTypes: String,
        @Query("ca_isExtension") isExtension: Boolean = true,
        @Query("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @Query("includeAttributes") includeAttributes: String = ApiStrings.joinWithComma(
            arrayOf("CA_RequiresPin", "ca_slots")
        ),
        @Query("limit") limit: Int = PaginationDefaults.pageSize,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String = ApiStrings.joinStrings(
            arrayOf("parentchannelid", "contentorder", "pid")
        )
    ): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    /**
     * Looks up commercialization items for the given pids. Unlike the other pid lookups it has no
     * includeAttributes parameter, so only fields, includeRelations and pids are sent.
     */
    @GET(value = "contents")
    suspend fun getContentsProductDependenciesFromQuadezo(
        @Query("fields") fields: String =
            ApiStrings.normalizeQuery("fields", ContentFieldNames.getCommercializationFields()),
        @Query("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.getJoinedProductDependencyFields()),
        @Query("pids") pids: String
    ): Response<BaseResponse<List<QuadezoCommercializationItem>>>
}
