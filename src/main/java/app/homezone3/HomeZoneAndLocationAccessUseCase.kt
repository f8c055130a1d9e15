/*
 * Exposes the provider's home-zone access state as a Flow; each read of the property calls
 * getHomeZoneAccessState again instead of caching the result.
 */
package app.homezone3

import com.melvero.mca.gvpclient.model.app.HomeZoneAndLocationAccessState
import homezone.HomeZoneAccessProvider
import kotlinx.coroutines.flow.Flow

class HomeZoneAndLocationAccessUseCase(
    private val homeZoneAndLocationAccessRepository: HomeZoneAccessProvider
) {
    val homeZoneAndLocationAccessState: Flow<HomeZoneAndLocationAccessState>
        get() = homeZoneAndLocationAccessRepository.getHomeZoneAccessState()
}
