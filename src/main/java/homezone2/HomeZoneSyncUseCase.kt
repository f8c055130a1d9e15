/*
 * Lets suspending callers forward new connection data to the home zone repository's connect call.
 */
package homezone2

import app.homezone2.HomeZoneRepository
import app.network.ConnectionData

class HomeZoneSyncUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    /**
     * Passes connectionData to the repository unchanged.
     */
    suspend fun updateConnectionData(connectionData: ConnectionData) {
        homeZoneRepository.connect(connectionData)
    }
}
