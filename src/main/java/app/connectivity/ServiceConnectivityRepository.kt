/*
 * Declares a suspend check for whether the service is reachable.
 */
package app.connectivity

internal interface ServiceConnectivityRepository {
    suspend fun isConnectedToService(): Boolean
}
