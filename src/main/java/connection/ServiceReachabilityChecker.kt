/*
 * Checks service reachability in two stages: first the local isStable flag, then the suspending
 * isConnectedToService query.
 */
package connection

import app.connection.ConnectionStatus
import app.connectivity.ServiceConnectivityRepository

class ServiceReachabilityChecker internal constructor(
    private val connectionRepository: ConnectionStatus,
    private val serviceConnectivityRepository: ServiceConnectivityRepository
) {
    /**
     * When isStable is false the service query is never made, and the result is false without
     * suspending on it.
     */
    suspend fun isServiceReachable(): Boolean =
        connectionRepository.isStable && serviceConnectivityRepository.isConnectedToService()
}
