/*
 * Loads the home zone state by running the repository's connection check, which returns a Boolean
 * or a GVPClientException.
 */
package homezone2

import app.error.GVPClientException
import app.homezone2.HomeZoneRepository
import app.result.Result

class HomeZoneStateUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    suspend fun loadHomeZoneState(): Result<GVPClientException, Boolean> {
        return homeZoneRepository.checkConnection()
    }
}
