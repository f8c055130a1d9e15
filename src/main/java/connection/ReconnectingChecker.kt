/*
 * Answers isReconnecting by returning the repository's isConnectionSlow flag.
 */
package connection

import app.connection.ConnectionStatus

class ReconnectingChecker(private val connectionRepository: ConnectionStatus) {
    fun isReconnecting(): Boolean = connectionRepository.isConnectionSlow
}
