/*
 * Answers isConnectionActive by reading the repository's isOnline flag on each call.
 */
package connection

import app.connection.ConnectionStatus

class ConnectionActiveChecker(private val connectionRepository: ConnectionStatus) {
    fun isConnectionActive(): Boolean = connectionRepository.isOnline
}
