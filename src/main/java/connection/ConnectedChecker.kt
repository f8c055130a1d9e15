/*
 * Reports the connection as up by returning the repository's isStable flag.
 */
package connection

import app.connection.ConnectionStatus

class ConnectedChecker(private val connectionRepository: ConnectionStatus) {
    fun isConnected(): Boolean = connectionRepository.isStable
}
