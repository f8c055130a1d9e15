package app.connection

import app.network.ConnectionData
import app.network.ConnectionType
import kotlinx.coroutines.flow.StateFlow

/**
 * This interface will publicly provide access to the [ConnectionStateMonitor.connectionDataFlow] variable.
 * It also provides a way to reset the internet connection.
 *
 * @property networkStatusFlow This variable is reactive. It returns the network status.
 * @property currentStatus This variable returns the current network status.
 */
interface ConnectionStatus {
    val pxDeviceType: String
    /**
     * These are StateFlows, so a new collector gets the latest value at once and equal repeated
     * values are not emitted again.
     */
    val connectionStatusFlow: StateFlow<ConnectionData>
    val networkStatusFlow: StateFlow<ConnectionType>
    val currentStatus: ConnectionType
    val isOnline: Boolean
    val isConnectionSlow: Boolean
    val isStable: Boolean
    fun reconnect()
    fun resetConnection()
}
