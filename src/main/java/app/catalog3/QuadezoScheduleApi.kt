package app.catalog3

import As.s_2
import Cs.f_2
import Cs.t_2
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * Both methods page with a fixed limit of 1000 rather than ChannelStatusStore.defaultLimit, sorted
 * by DateStart. offset, startTime, endTime, liveChannelPids and filterAvailability have no
 * defaults, so every caller supplies them.
 */
interface QuadezoScheduleApi {
    @f_2("pagedschedules")
    suspend fun getSchedulesFromQuadezo(
        @t_2(value = "ca_devicetypes") devicesTypes: String,
        @t_2("ca_channelmaps") channelMap: String,
        @t_2("endTime") endTime: String,
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.scheduleFields()),
        @t_2("filterAvailability") filterAvailability: Boolean,
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.scheduleAttributes()),
        @t_2("includeRelations") includeRelations: String = "Genre",
        @t_2("limit") limit: Int = 1000,
        @t_2("liveChannelPids") liveChannelIds: String,
        @t_2("offset") offset: Int,
        @t_2("orderBy") orderBy: String = "DateStart",
        @t_2("startTime") startTime: String
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    /**
     * This differs from getSchedulesFromQuadezo in that it has no ca_channelmaps and uses the
     * live-content fields and attributes.
     */
    @f_2("pagedschedules")
    suspend fun getAllLiveSchedulesFromQuadezo(
        @t_2(value = "ca_devicetypes") devicesTypes: String,
        @t_2("endTime") endTime: String,
        @t_2("fields") fields: String = ApiStrings.normalizeQuery("fields", ContentFieldNames.liveContentFields()),
        @t_2("filterAvailability") filterAvailability: Boolean,
        @t_2("includeAttributes") includeAttributes: String =
            ApiStrings.normalizeQuery("includeAttributes", ContentFieldNames.liveScheduleAttributes()),
        @t_2("includeRelations") includeRelations: String =
            ApiStrings.normalizeQuery("relationTypes", ContentFieldNames.liveContentRelationTypes()),
        @t_2("limit") limit: Int = 1000,
        @t_2("liveChannelPids") liveChannelIds: String,
        @t_2("offset") offset: Int,
        @t_2("orderBy") orderBy: String = "DateStart",
        @t_2("startTime") startTime: String
    ): s_2<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>
}
