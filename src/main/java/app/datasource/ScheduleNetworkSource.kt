/*
 * Fetches schedule items for a list of channel ids within a time window. It fills a request
 * resolved from Koin, runs its paginated fetch, and converts the resulting Result into an Arrow
 * Either.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import app.result.toEither
import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import quadezo.schedules.QuadezoSchedulesRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ScheduleNetworkSource : SchedulesDataSource, KoinComponent {
    override suspend fun getSchedules(
        pids: List<Long>,
        startTime: Long,
        endTime: Long,
        limit: Int
    ): Either<GVPClientException, List<QuadezoGenericCatalogItem>> {
        val request = get<QuadezoSchedulesRequest>()
        request.setTimeWindow(startTime, endTime, limit)
        // Ids are sent as decimal strings, so 42 becomes "42".
        val channelIds = pids.map(Long::toString)
        request.pids = channelIds
        val result = request.getDataPaginated()
        return when (result) {
            is Result.Success -> {
                val response = result.value as BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>
                // The same list instance is returned after compact() is called on it.
                response.content.list.compact()
                Result.Success(response.content.list)
            }

            is Result.Failure -> {
                // The failure keeps the same exception value, and toEither then converts whichever
                // branch was taken.
                Result.Failure(result.value)
            }
        }.toEither()
    }
}
