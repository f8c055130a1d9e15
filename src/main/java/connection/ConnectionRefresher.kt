/*
 * Delegates refreshConnection to the repository's resetConnection and returns whatever that call
 * returns.
 */
package connection

import app.connection.ConnectionStatus

class ConnectionRefresher(private val connectionRepository: ConnectionStatus) {
    fun refreshConnection() = connectionRepository.resetConnection()
}
