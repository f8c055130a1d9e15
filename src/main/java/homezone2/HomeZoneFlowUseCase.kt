package homezone2

import Yq.L_2
import app.homezone2.HomeZoneRepository
import com.melvero.mca.gvpclient.model.app.HomeZone
import util.log.PayTvLog

class HomeZoneFlowUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    /**
     * Logs on every call, then returns observeHomeZones() as is.
     */
    fun observeHomeZone(): L_2<HomeZone?> {
        PayTvLog.debug { "observeHomeZoneFlow" }
        return homeZoneRepository.observeHomeZones()
    }
}
