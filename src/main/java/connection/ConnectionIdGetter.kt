/*
 * Returns the repository's pxDeviceType string as the connection id, read on each call.
 */
package connection

import app.connection.ConnectionStatus

class ConnectionIdGetter(private val connectionRepository: ConnectionStatus) {
    fun getConnectionId(): String = connectionRepository.pxDeviceType
}
