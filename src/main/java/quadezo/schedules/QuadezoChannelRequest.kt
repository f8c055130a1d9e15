/*
 * Requests one page of live schedules for a set of channels through the injected CatalogApi. The
 * channel list lives in channelIds and is exposed as pids. requestPage sends the given pids with
 * the inherited offset. Call setTimeWindow before paging, because otherwise both times are sent as
 * "0" and the availability flag as false. The device-type string is looked up from Koin on every
 * page.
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
import app.catalog5.joinWithPrefix

internal class QuadezoChannelRequest internal constructor(private val quadezoRetrofitService: CatalogApi) :
    BasePaginatedPidsRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>(), KoinComponent {

    /**
     * Must be assigned, directly or through pids, before either is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channelIds: List<String>

    private var startDateTime: Long = 0
    private var endDateTime: Long = 0
    private var filterByChannelMap: Boolean = false

    override var pids: List<String>
        get() = channelIds
        set(pids) {
            channelIds = pids
        }

    override suspend fun requestPage(pids: List<String>): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return quadezoRetrofitService.getAllLiveSchedulesFromQuadezo(
            devicesTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesQualifier).invoke(),
            startTime = startDateTime.toString(),
            filterAvailability = filterByChannelMap,
            liveChannelIds = joinWithPrefix(pids, "LCH", true),
            offset = offset,
            endTime = endDateTime.toString()
        )
    }

    /**
     * Only stores values; nothing is checked or sent until the next requestPage.
     */
    internal fun setTimeWindow(startTime: Long, endTime: Long, filterByChannelMap: Boolean) {
        this.startDateTime = startTime
        this.endDateTime = endTime
        this.filterByChannelMap = filterByChannelMap
    }

}
