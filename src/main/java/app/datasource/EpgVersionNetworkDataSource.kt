/*
 * Declares one suspending call that yields a Long time or a GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either

interface EpgVersionNetworkDataSource {
    /**
     * Errors arrive as Left.
     */
    suspend fun getTime(): Either<GVPClientException, Long>
}
