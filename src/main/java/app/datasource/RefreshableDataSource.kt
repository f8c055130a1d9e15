package app.datasource

import app.error.GVPClientException
import arrow.core.Either

/**
 * A data source that can be synchronized
 */
interface RefreshableDataSource {
    /**
     * Success carries only Unit. Failure carries the exception that stopped the sync.
     */
    suspend fun sync(): Either<GVPClientException, Unit>
}
