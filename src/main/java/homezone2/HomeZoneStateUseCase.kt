package homezone2

import app.error.GVPClientException
import app.homezone2.HomeZoneRepository
import b4.a_2

class HomeZoneStateUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    /**
     * Returns checkConnection's result as is, with no catching or mapping.
     */
    suspend fun loadHomeZoneState(): a_2<GVPClientException, Boolean> {
        return homeZoneRepository.checkConnection()
    }
}
