/*
 * Declares a Retrofit service for the pagedschedules endpoint. It returns pages of schedule
 * entries as QuadezoGenericCatalogItem for the live channel pids a caller gives, between a
 * caller-given startTime and endTime. The two methods share paging, ordering and EPG fields. They
 * differ in their attribute list, in their relations, and in whether ca_channelmaps can be sent.
 * Start and end times are plain Strings passed through unchanged, so callers fix their format.
 */
package app.catalog3

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * Both methods page with a fixed limit of 1000 rather than PaginationDefaults.pageSize, sorted
 * by DateStart. offset, startTime, endTime, liveChannelPids and filterAvailability have no
 * defaults, so every caller supplies them.
 */
interface QuadezoScheduleApi {
    /**
     * channelMap is nullable but has no default, so every caller must pass it. Passing null makes
     * Retrofit drop ca_channelmaps from the query entirely. includeRelations is the fixed literal
     * Genre, whereas getAllLiveSchedulesFromQuadezo builds its relations from ContentFieldNames.
     */
    @GET("pagedschedules")
    suspend fun getSchedulesFromQuadezo(
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query("ca_channelmaps") channelMap: String?,
        @Query("endTime") endTime: String,
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getJoinedEpgFields()),
        @Query("filterAvailability") filterAvailability: Boolean,
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getScheduleAttributes()),
        @Query("includeRelations") includeRelations: String = "Genre",
        @Query("limit") limit: Int = 1000,
        @Query("liveChannelPids") liveChannelIds: String,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String = "DateStart",
        @Query("startTime") startTime: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * This differs from getSchedulesFromQuadezo in that it has no ca_channelmaps and uses the
     * live-content fields and attributes.
     */
    @GET("pagedschedules")
    suspend fun getAllLiveSchedulesFromQuadezo(
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query("endTime") endTime: String,
        @Query("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.getJoinedEpgFields()),
        @Query("filterAvailability") filterAvailability: Boolean,
        @Query("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.getScheduleAttributesWithoutChannelMaps()),
        @Query("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("relationTypes", ContentFieldNames.getLiveContentRelationTypes()),
        @Query("limit") limit: Int = 1000,
        @Query("liveChannelPids") liveChannelIds: String,
        @Query("offset") offset: Int,
        @Query("orderBy") orderBy: String = "DateStart",
        @Query("startTime") startTime: String
    ): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>
}
