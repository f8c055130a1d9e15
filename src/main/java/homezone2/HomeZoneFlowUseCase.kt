/*
 * Hands callers the repository's home zone StateFlow unchanged, logging a debug line each time it
 * is requested.
 */
package homezone2

import kotlinx.coroutines.flow.StateFlow
import app.homezone2.HomeZoneRepository
import com.melvero.mca.gvpclient.model.app.HomeZone
import util.log.PayTvLog

class HomeZoneFlowUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    fun observeHomeZone(): StateFlow<HomeZone?> {
        PayTvLog.debug { "observeHomeZoneFlow" }
        return homeZoneRepository.observeHomeZones()
    }
}
