/*
 * Returns a one-off snapshot of the repository's currentStatus rather than a flow of changes.
 */
package connection

import app.connection.ConnectionStatus
import app.network.ConnectionType

class CurrentConnectionGetter(private val connectionRepository: ConnectionStatus) {
    fun getCurrentConnection(): ConnectionType = connectionRepository.currentStatus
}
