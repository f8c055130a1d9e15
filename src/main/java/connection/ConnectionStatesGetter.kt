/*
 * Hands out the repository's connectionStatusFlow, a StateFlow of ConnectionData that always holds
 * a current value for readers and collectors.
 */
package connection

import app.connection.ConnectionStatus
import app.network.ConnectionData
import kotlinx.coroutines.flow.StateFlow

class ConnectionStatesGetter(private val connectionRepository: ConnectionStatus) {
    fun getConnectionStates(): StateFlow<ConnectionData> = connectionRepository.connectionStatusFlow
}
