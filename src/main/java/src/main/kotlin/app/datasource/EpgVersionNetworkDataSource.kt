package app.datasource

import app.error.GVPClientException
import arrow.core.Either

interface EpgVersionNetworkDataSource {
    /**
     * Success may carry a null version; errors arrive as Left.
     */
    suspend fun getVersion(): Either<GVPClientException, Long?>
}
