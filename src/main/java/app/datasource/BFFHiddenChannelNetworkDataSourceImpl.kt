/*
 * Implements sync by running a reset-channel-order call through execute and turning the outcome
 * into an Either; every other BffNetworkDataSource member goes to the wrapped delegate.
 */
package app.datasource

import app.result.toEither
import arrow.core.Either
import app.error.GVPClientException

class BFFHiddenChannelNetworkDataSourceImpl(
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource
) : RefreshableDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {
    override suspend fun sync(): Either<GVPClientException, Unit> {
        return execute {
            getService().resetChannelOrder()
        }.toEither()
    }
}
