/*
 * Defines a contract that exposes the current HomeZone as a StateFlow, opens a connection from
 * ConnectionData, checks that connection and reports whether the feature is supported.
 */
package app.homezone2

import app.result.Result
import app.error.GVPClientException
import app.network.ConnectionData
import com.melvero.mca.gvpclient.model.app.HomeZone
import kotlinx.coroutines.flow.StateFlow

interface HomeZoneRepository {
    fun observeHomeZones(): StateFlow<HomeZone?>

    suspend fun connect(connectionData: ConnectionData)
    suspend fun checkConnection(): Result<GVPClientException, Boolean>

    suspend fun isSupported(): Boolean
}
