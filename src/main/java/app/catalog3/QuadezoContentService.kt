/*
 * Declares suspending Retrofit GET calls that all hit the same contents/all endpoint and differ
 * only in the contentTypes code, the requested fields, the attribute or relation filters and the
 * model type each page is parsed into. Most query values are Kotlin default arguments evaluated on
 * every call, so callers pass only what varies, usually the offset and the device or user values.
 * Paging is driven by limit and offset, and callers that need every item must step the offset
 * themselves. Each call returns a Retrofit Response, so HTTP error statuses reach the caller as a
 * value instead of being thrown.
 */
package app.catalog3

import android.annotation.SuppressLint
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompanyProducer
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenre
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import com.melvero.mca.gvpclient.model.quadezo.QuadezoService
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit generates the implementation, and the relative paths resolve against the base URL of
 * the Retrofit instance that creates it.
 */
interface QuadezoContentService {

    /**
     * Company or producer entries (CMP) with icon, logo and pid; the defaults of limit 1000 and
     * offset 0 fetch only the first page unless the caller passes a later offset.
     */
    @GET("contents/all")
    suspend fun getAllCompanyProducerFromQuadezo(
        @Query("contentTypes") contentTypes: String = "CMP",
        @Query("fields") fields: String = ApiStrings.joinWithComma("images.Icon", "images.Logo", "pid"),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0
    ): Response<BaseResponse<BasePaginatedContent<QuadezoCompanyProducer>>>


    /**
     * Genres (GEN) with only pid and title; with the same one-page defaults, a catalogue of more
     * than 1000 genres needs a second call with offset 1000.
     */
    @GET("contents/all")
    suspend fun getAllGenresFromQuadezo(
        @Query("contentTypes") contentTypes: String = "GEN",
        @Query("fields") fields: String = ApiStrings.joinWithComma("pid", "title"),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenre>>>

    /**
     * Live channels (LCH) with the logo field set only; offset has no default, so every caller
     * picks the page. SuppressLint only silences the VisibleForTests lint check on the helper
     * calls in the defaults and is not sent.
     */
    @GET("contents/all")
    suspend fun getAllLiveChannelsCatchupFromQuadezo(
        @Query("contentTypes") contentTypes: String = "LCH",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getLogoFields()),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>>

    /**
     * Full live-channel listing: by default it asks only for active channels on the given device
     * types that do not require a PIN. It adds the channel attributes and relations from
     * ContentFieldNames and orders by contentorder, so successive offsets walk one fixed order.
     */
    @GET("contents/all")
    suspend fun getAllLiveChannelsFromQuadezo(
        @Query("ca_active") customAttActive:Boolean=true,
        @Query("ca_devicetypes") devicesTypes:String,
        @Query("CA_RequiresPin") customattRequiresPin:Boolean=false,
        @Query("contentTypes") contentTypes: String = "LCH",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getJoinedChannelFields()),
        @SuppressLint("VisibleForTests")
        @Query("includeAttributes") includeAttributes: String = ApiStrings.normalizeQuery("includeAttributes",ContentFieldNames.getChannelAttributes()),
        @SuppressLint("VisibleForTests")
        @Query("includeRelations") includeRelations: String = ApiStrings.normalizeQuery("includeRelations",ContentFieldNames.getJoinedLowLatencyFields()),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String = "contentorder"
    ): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>>

    /**
     * Pricing models (COR) with price and recurrence fields. The whole normalized
     * includeAttributes string is lowercased afterwards, so any upper-case letters in it go out in
     * lower case.
     */
    @GET("contents/all")
    suspend fun getAllPricingModelFromQuadezo(
        @Query("contentTypes") contentTypes: String = "COR",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ApiStrings.joinWithComma("title", "pid", "quality", "availableuntil", "PricingModelPrice", "RecurrenceType", "IsRecurring", "RecurrenceDays")),
        @SuppressLint("VisibleForTests")
        @Query("includeAttributes") includeAttributes: String = ApiStrings.normalizeQuery("includeAttributes", ApiStrings.joinWithComma("ca_userTypes")).lowercase(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int = 0
    ): Response<BaseResponse<BasePaginatedContent<QuadezoPricing>>>

    /**
     * Service channels (CHA) flagged by ca_isservicetype, returning only title, pid and banner
     * image.
     */
    @GET("contents/all")
    suspend fun getContentsAllServicesFromQuadezo(
        @Query("ca_isservicetype") isService: Boolean = true,
        @Query("contentTypes") contentTypes: String = "CHA",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ApiStrings.joinWithComma("title", "pid", "images.Banner")),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoService>>>

    /**
     * Subscriptions (SUB) filtered by ca_isservice, with the ProductDependencies relation and the
     * banner; the relation string is lowercased after normalization, as in the pricing call.
     */
    @GET("contents/all")
    suspend fun getContentsAllSubscriptionsAndServicesRelationsFromQuadezo(
        @Query("ca_isservice") isService: Boolean = true,
        @Query("contentTypes") contentTypes: String = "SUB",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ApiStrings.joinWithComma("images.Banner")),
        @SuppressLint("VisibleForTests")
        @Query("includeRelations") includeRelations: String = ApiStrings.normalizeQuery("includeRelations", ApiStrings.joinWithComma("ProductDependencies")).lowercase(),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoSubscription>>>

    /**
     * Normal-type subscriptions for the given user types with their PricingModel relation.
     * Retrofit omits null query values, so a null commercialOffer drops the ca_commercialoffer
     * filter rather than sending an empty one.
     */
    @GET("contents/all")
    suspend fun getContentsAllSubscriptionsFromQuadezo(
        @Query("ca_commercialoffer") commercialOffer: String?,
        @Query("ca_type") customatType: String = "Normal",
        @Query("ca_userTypes") customatUserTypes: String,
        @Query("contentTypes") contentTypes: String = "SUB",
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String =  ApiStrings.normalizeQuery("fields", ContentFieldNames.getSubscriptionFields()),
        @SuppressLint("VisibleForTests")
        @Query("includeAttributes") includeAttributes: String = ApiStrings.normalizeQuery("includeRelations", ContentFieldNames.getProductAttributesWithStatus()),
        @SuppressLint("VisibleForTests")
        @Query("includeRelations") includeRelations: String = ApiStrings.normalizeQuery("includeRelations", ApiStrings.joinWithComma("PricingModel")),
        @Query("limit") limit: Int = 1000,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoSubscription>>>

    /**
     * Looks up catalogue items by ca_gvpid across the four listed content types. With limit 1, a
     * page holds at most one match, so only the first item for that id is returned unless the
     * caller raises the limit.
     */
    @GET("contents/all")
    suspend fun getContentsAllVoDPidFromQuadezo(
        @Query("ca_gvpid") customattGvpPid: Long,
        @SuppressLint("VisibleForTests")
        @Query("contentTypes") contentTypes: String = ApiStrings.normalizeQuery("contentTypes", ApiStrings.joinWithComma( "MOV", "SER", "EPI", "SEA")),
        @SuppressLint("VisibleForTests")
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ApiStrings.joinWithComma("title", "pid")),
        @Query("limit") limit: Int = 1,
        @Query("offset") offset: Int
    ): Response<BaseResponse<BasePaginatedContent<QuadezoItem>>>



}
