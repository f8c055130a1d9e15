/*
 * Delegates resetConnection to the repository's reconnect and returns whatever that call returns.
 */
package connection

import app.connection.ConnectionStatus

class ConnectionResetter(private val connectionRepository: ConnectionStatus) {
    fun resetConnection() = connectionRepository.reconnect()
}
