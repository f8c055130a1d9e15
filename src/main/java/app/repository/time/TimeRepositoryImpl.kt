package app.repository.time

import app.datasource.EpgVersionNetworkDataSource
import app.error.GVPClientException
import app.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TimeRepositoryImpl (
    private val timeNetworkDataSource: EpgVersionNetworkDataSource,
    private val ioDispatcher: CoroutineDispatcher
): TimeRepository {
    /**
     * The time is the data source's getVersion result, fetched on ioDispatcher.
     */
    override suspend fun getTime(): Result<GVPClientException, Long> = withContext(ioDispatcher) {
        timeNetworkDataSource.getVersion()
    }
}
