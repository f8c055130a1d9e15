/*
 * Declares Retrofit calls that page through the children of a content item, all on the same GET
 * content/{contentPid}/children endpoint. The two subscription calls fill most query filters with
 * defaults and differ in content types, field lists, relations and page size, while
 * getChannelChildrenFromQuadezo takes every filter from its caller. Each returns the Retrofit
 * Response itself, so a non-2xx status arrives as a value for the caller to check rather than as
 * an exception.
 */
package app.catalog3

import app.catalog5.ContentFieldNames
import app.catalog5.joinWithComma
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentChildrenApi {

    /**
     * Defaults to content type "LCH", pages of up to 1000 items, logo fields and blackout
     * attributes. Offset has no default and comes after defaulted parameters, so a caller that
     * skips the defaults has to pass offset by name.
     */
    @GET("content/{contentPid}/children")
    suspend fun getLiveChannelChildrenSubscriptionFromQuadezo(
        @Path("contentPid") contentPid: String,

        @Query(value = "ca_devicetypes") devicesTypes: String,

        @Query("contentTypes") contentTypes: String = "LCH",

        @Query(value = "fields") fields: String = normalizeQuery("fields", ContentFieldNames.getLogoFields()),

        @Query(value = "includeAttributes") includeAttributes: String = normalizeQuery("includeAttributes", ContentFieldNames.getBlackoutAttributes()),

        @Query("limit") limit: Int = 1000,

        @Query("offset") offset: Int,

        ): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>>


    /**
     * Asks for "MOV" and "SER" items as one comma-joined contentTypes value, 15 per page, with
     * CA_RequiresPin false unless overridden. The default strings are rebuilt through
     * normalizeQuery on each call, and offset must again be named when the defaults are skipped.
     */
    @GET("content/{contentPid}/children")
    suspend fun getVodChildrenSubscriptionFromQuadezo(
        @Path("contentPid") contentPid: String,

        @Query(value = "ca_devicetypes") devicesTypes: String,

        @Query("CA_RequiresPin") customattRequiresPin: Boolean = false,

        @Query("contentTypes") contentTypes: String = normalizeQuery("contentTypes", arrayOf("MOV", "SER").joinWithComma()),

        @Query(value = "fields") fields: String = normalizeQuery("fields", ContentFieldNames.getVodListFields()),

        @Query(value = "includeRelations") includeRelations: String = normalizeQuery("includeRelations", ContentFieldNames.getGenreProductAndProviderFields()),

        @Query("limit") limit: Int = 15,

        @Query("offset") offset: Int,

        ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>


    /**
     * This variant has no defaults, so every filter must be supplied. Retrofit leaves out a query
     * parameter whose value is null, so a null filter (addNeoCatalog, channelMaps...) is not sent.
     */
    @GET("content/{contentPid}/children")
    suspend fun getChannelChildrenFromQuadezo(
        @Path("contentPid") contentPid: String,

        @Query(value = "ca_channelmaps") channelMaps: String?,

        @Query("ca_commercializationtype") commercializationType: String?,

        @Query(value = "ca_commercialoffer") commercialOffer: String?,

        @Query(value = "ca_devicetypes") devicesTypes: String,

        @Query("ca_neocatalog") addNeoCatalog: Boolean?,

        @Query("CA_RequiresPin") requiresPin: Boolean,

        @Query("ca_subscriptions") subscriptions: String?,

        @Query("cachetime") cacheTime: String?,

        @Query("contentTypes") contentTypes: String,

        @Query(value = "fields") fields: String,

        @Query(value = "includeAttributes") includeAttributes: String?,

        @Query(value = "includeRelations") includeRelations: String,

        @Query("limit") limit: Int,

        @Query("offset") offset: Int,

        @Query("orderBy") orderBy: String?,

        ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>


}
