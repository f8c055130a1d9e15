/*
 * Returns the repository's networkStatusFlow, a StateFlow of ConnectionType that callers can read
 * at once or collect for changes.
 */
package connection

import app.connection.ConnectionStatus
import app.network.ConnectionType
import kotlinx.coroutines.flow.StateFlow

class ActiveConnectionGetter(private val connectionRepository: ConnectionStatus) {
    fun getActiveConnections(): StateFlow<ConnectionType> = connectionRepository.networkStatusFlow
}
