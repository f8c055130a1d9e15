/*
 * Exposes connection information by forwarding each property and action to the injected
 * ConnectionStateMonitor, with no state of its own. Every getter asks the monitor again on each
 * read, so no value is cached here. The two flows are the monitor's own StateFlow instances, so
 * collectors observe the monitor directly.
 */
package app.connection

import app.network.ConnectionStateMonitor
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import app.network.ConnectionData
import app.network.ConnectionType

class ConnectionStatusImpl(private val connectionStateMonitor: ConnectionStateMonitor) :
    ConnectionStatus,
    KoinComponent {
    override val pxDeviceType: String
        get() = connectionStateMonitor.getLocalIpAddress()

    override val connectionStatusFlow: StateFlow<ConnectionData>
        get() = connectionStateMonitor.connectionDataFlow

    override val networkStatusFlow: StateFlow<ConnectionType>
        get() = connectionStateMonitor.connectionTypeFlow

    override val currentStatus: ConnectionType
        get() = connectionStateMonitor.getConnectionType()

    override val isOnline: Boolean
        get() = connectionStateMonitor.isOnMobile()

    override val isConnectionSlow: Boolean
        get() = connectionStateMonitor.isOnWifi()

    override val isStable: Boolean
        get() {
            return connectionStateMonitor.isConnected()
        }

    override fun reconnect() {
        connectionStateMonitor.restart()
    }

    /**
     * This stops monitoring and then starts it again, which is a different path from the monitor's
     * restart used by reconnect. The order matters: the stop runs first, so the new start begins
     * from stopped monitoring.
     */
    override fun resetConnection() {
        connectionStateMonitor.stopMonitoring()
        connectionStateMonitor.startMonitoring()
    }
}
