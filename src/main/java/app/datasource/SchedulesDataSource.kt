/*
 * Declares one suspending EPG query across several channels over a time range given in seconds.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.error.GVPClientException

/**
 * Data source interface for fetching schedules (EPG) data.
 */
interface SchedulesDataSource {
    /**
     * When callers omit limit, it defaults to 1000.
     */
    suspend fun getSchedules(
        channelIds: List<Long>,
        startTimeSec: Long,
        endTimeSec: Long,
        limit: Int = 1000
    ): Either<GVPClientException, List<QuadezoGenericCatalogItem>>
}
