package app.catalog3

import As.s_2
import Cs.f_2
import Cs.t_2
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
 * Parameters in every method follow the alphabetical order of their keys. Required values such as
 * devicesTypes, offset or pids often come after defaulted ones, so a caller that skips defaults
 * must pass them by name. Inserting a parameter shifts any positional call.
 */
interface QuadezoContentApi {

    /**
     * offset has no default, so each caller chooses the page, while limit falls back to
     * ChannelStatusStore.defaultLimit. isMenu is a String holding "True", so its capital T is
     * fixed here; a Boolean would format as lower-case true.
     */
    @f_2(value = "contents/all")
    suspend fun getMenuFromQuadezo(
        @t_2(value = "ca_devicetypes") devicesTypes: String,
        @t_2("ca_ismenu") isMenu: String = "True",
        @t_2("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @t_2("fields") fields: String = ApiStrings.joinWithComma(
            arrayOf("title", "menutype")
        ),
        @t_2("includeAttributes") includeAttributes: String = "ca_devicetypes",
        @t_2("includeRelations") relations: String = ApiStrings.joinWithComma(arrayOf("child")),
        @t_2("limit") limit: Int = ChannelStatusStore.defaultLimit,
        @t_2("offset") offset: Int
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    /**
     * pids is the only value a caller must give, and relatedContents stays false unless asked for.
     */
    @f_2(value = "contents")
    suspend fun getContentsVoDFromQuadezo(
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.vodFields()),
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.vodAttributes()),
        @t_2("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.vodRelations()),
        @t_2("pids") pids: String,
        @t_2("relatedContents") relatedContents: Boolean = false
    ): s_2<BaseResponse<List<QuadezoGenericCatalogItem>>>

    @f_2(value = "contents")
    suspend fun getLiveStreamFromQuadezo(
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.liveStreamFields()),
        @t_2("includeAttributes") includeAttributes: String = ApiStrings.normalizeQuery("includeAttributes", "ca_auto"),
        @t_2("pids") pids: String
    ): s_2<BaseResponse<List<QuadezoLiveStream>>>

    /**
     * By default results are ordered by contentorder. CA_RequiresPin defaults to false and has to
     * be set to true explicitly.
     */
    @f_2(value = "contents")
    suspend fun getLiveChannelsFromQuadezo(
        @t_2("ca_devicetypes") devicesTypes: String,
        @t_2("CA_RequiresPin") customattRequiresPin: Boolean = false,
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.liveChannelFields()),
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.liveChannelAttributes()),
        @t_2("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.liveChannelRelations()),
        @t_2("orderBy") orderBy: String = "contentorder",
        @t_2("pids") pids: String
    ): s_2<BaseResponse<List<QuadezoLiveChannel>>>

    /**
     * ca_catalogtype joins its three values with "|", while the other lists go through
     * joinWithComma, so keep that separator when adding a type. orderBy sorts by parentchannelid
     * first, which keeps channels sharing a parent together, then by contentorder. pid is the last
     * key, so rows with equal contentorder still keep one order across offset pages.
     * commercialOffer is the only nullable parameter.
     */
    @f_2(value = "contents/all")
    suspend fun getAllCatalogChannelFromQuadezo(
        @t_2("ca_catalogtype") catalogType: String = "complexCollection|videoPlaylist|default",
        @t_2("ca_commercialoffer") commercialOffer: String? = null,
        @t_2(value = "ca_devicetypes") devicesTypes: String,
        @t_2("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @t_2("fields") fields: String = ApiStrings.joinWithComma(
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
        @t_2("includeAttributes") includeAttributes: String = ApiStrings.joinWithComma(
            arrayOf("CA_RequiresPin", "ca_externalurls", "ca_catalogtype")
        ),
        @t_2("limit") limit: Int = ChannelStatusStore.defaultLimit,
        @t_2("offset") offset: Int,
        @t_2("orderBy") orderBy: String = ApiStrings.joinStrings(
            arrayOf("parentchannelid", "contentorder", "pid")
        )
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    /**
     * Unlike the other methods, which take a ready list from ContentFieldNames, includeRelations
     * builds its PricingModel and ProductDependencies list inline before passing it to
     * normalizeQuery.
     */
    @f_2(value = "contents")
    suspend fun getContentsSubscriptionFromQuadezo(
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.subscriptionFields()),
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.subscriptionAttributes()),
        @t_2("includeRelations") includeRelations: String = ApiStrings.normalizeQuery(
            "includeRelations",
            ApiStrings.joinWithComma(
                arrayOf("PricingModel", "ProductDependencies")
            )
        ),
        @t_2("pids") pids: String
    ): s_2<BaseResponse<List<QuadezoSubscription>>>

    @f_2(value = "contents")
    suspend fun getLiveContentsFromQuadezo(
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.liveContentFields()),
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.liveContentAttributes()),
        @t_2("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("relationTypes", ContentFieldNames.liveContentRelationTypes()),
        @t_2("pids") pids: String
    ): s_2<BaseResponse<List<QuadezoGenericCatalogItem>>>

    /**
     * Paging and ordering match getAllCatalogChannelFromQuadezo, but there is no fields parameter,
     * and ca_isExtension defaults to true.
     */
    @f_2(value = "contents/all")
    suspend fun getAllExtensionsChannelFromQuadezo(
        @t_2("ca_devicetypes") devicesTypes: String,
        @t_2("ca_isExtension") isExtension: Boolean = true,
        @t_2("contentTypes") contentTypes: String = ApiStrings.joinCollectionSorted(
            listOf("CHA"),
            true
        ),
        @t_2("includeAttributes") includeAttributes: String = ApiStrings.joinWithComma(
            arrayOf("CA_RequiresPin", "ca_slots")
        ),
        @t_2("limit") limit: Int = ChannelStatusStore.defaultLimit,
        @t_2("offset") offset: Int,
        @t_2("orderBy") orderBy: String = ApiStrings.joinStrings(
            arrayOf("parentchannelid", "contentorder", "pid")
        )
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoChannel>>>

    @f_2(value = "contents")
    suspend fun getContentsProductDependenciesFromQuadezo(
        @t_2("fields") fields: String =
            ApiStrings.normalizeQuery("fields", ContentFieldNames.productDependenciesFields()),
        @t_2("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.productDependenciesRelations()),
        @t_2("pids") pids: String
    ): s_2<BaseResponse<List<QuadezoCommercializationItem>>>
}
