/*
 * Answers the connectivity check by handing it to the injected checker and running it on the
 * injected dispatcher.
 */
package app.connectivity

import app.datasource.ConnectivityChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ServiceConnectivityRepositoryImpl(
    private val serviceConnectivityNetworkDataSource: ConnectivityChecker,
    private val ioDispatcher: CoroutineDispatcher,
) : ServiceConnectivityRepository {

    /**
     * withContext suspends the caller until the check finishes on that dispatcher, then returns
     * its Boolean unchanged.
     */
    override suspend fun isConnectedToService(): Boolean = withContext(ioDispatcher) {
        serviceConnectivityNetworkDataSource.checkConnectivity()
    }
}
