/*
 * Requests one page of schedules for a set of channels through the injected CatalogApi. The
 * channel list lives in channelIds and is exposed as pids. requestPage sends the given pids with
 * the inherited offset and the current limit. The start and end are sent as decimal strings of the
 * stored Longs, so they are "0" until setTimeWindow runs.
 */
package quadezo.schedules

import retrofit2.Response
import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.di2.GvpSettingsModule
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePaginatedPidsRequest
import request.getChannelMapFilter
import app.catalog5.joinWithPrefix

class QuadezoSchedulesRequest(private val quadezoRetrofitService: CatalogApi) :
    BasePaginatedPidsRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>(), KoinComponent {

    /**
     * Must be assigned, directly or through pids, before either is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channelIds: List<String>
    private var startDateTime: Long = 0
    private var endDateTime: Long = 0
    /**
     * Stays at 1000 per page until setTimeWindow replaces it.
     */
    override var limit: Int = 1000

    override var pids: List<String>
        get() = channelIds
        set(pids) {
            channelIds = pids
        }

    override suspend fun requestPage(pids: List<String>): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        // The channel-map filter is read through getChannelMapFilter on each call rather than
        // stored here. Availability filtering is always sent as false.
        return quadezoRetrofitService.getSchedulesFromQuadezo(
            devicesTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesQualifier).invoke(),
            channelMap = getChannelMapFilter(),
            startTime = startDateTime.toString(),
            filterAvailability = false,
            limit = limit,
            liveChannelIds = joinWithPrefix(pids, "LCH", true),
            offset = offset,
            endTime = endDateTime.toString()
        )
    }

    /**
     * Unlike the channel request, this takes a page limit in place of an availability flag. It
     * only stores values, and the next requestPage uses them.
     */
    fun setTimeWindow(startTime: Long, endTime: Long, limit: Int) {
        this.startDateTime = startTime
        this.endDateTime = endTime
        this.limit = limit
    }
}
