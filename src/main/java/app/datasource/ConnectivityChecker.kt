/*
 * Suspending connectivity check that answers with a plain Boolean and no error detail.
 */
package app.datasource

interface ConnectivityChecker {
    suspend fun checkConnectivity(): Boolean
}
