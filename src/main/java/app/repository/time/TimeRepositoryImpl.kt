/*
 * Gets the time from an EpgVersionNetworkDataSource. The call runs on the injected dispatcher, not
 * the caller's.
 */
package app.repository.time

import app.datasource.EpgVersionNetworkDataSource
import app.error.GVPClientException
import arrow.core.Either
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TimeRepositoryImpl (
    private val timeNetworkDataSource: EpgVersionNetworkDataSource,
    private val ioDispatcher: CoroutineDispatcher
): TimeRepository {
    /**
     * The time is the data source's getTime result, fetched on ioDispatcher.
     */
    override suspend fun getTime(): Either<GVPClientException, Long> = withContext(ioDispatcher) {
        // The data source's Either is returned as it is, so failures are neither caught nor
        // remapped here.
        timeNetworkDataSource.getTime()
    }
}
