package app.datasource

import arrow.core.Either
import app.error.GVPClientException

/**
 * Every BffNetworkDataSource member, including execute and getService, is forwarded to the wrapped
 * delegate.
 */
class BFFHiddenChannelNetworkDataSourceImpl(
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource
) : RefreshableDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {
    override suspend fun resetChannelOrder(): Either<GVPClientException, Unit> {
        return execute {
            getService().resetChannelOrder()
        }
    }
}
