/*
 * Connection type plus optional Wi-Fi details; data-class equality compares both fields.
 */
package app.network

data class ConnectionData(
    val connectionType: ConnectionType,
    val wifiData: WifiInfo2? = null,
)
