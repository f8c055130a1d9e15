/*
 * Joins the stream of home zones with the stream of location access into a single flow of combined
 * state objects. The flow is assembled once, at construction, and returned unchanged to every
 * caller.
 */
package homezone

import app.homezone2.HomeZoneRepository
import app.location4.LocationAccessRepository
import com.melvero.mca.gvpclient.model.app.HomeZoneAndLocationAccessState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

class HomeZoneAccessProviderImpl(homeZoneRepository: HomeZoneRepository, locationAccessRepository: LocationAccessRepository) : HomeZoneAccessProvider {

    /**
     * Null home-zone values are dropped before combining. Nothing is emitted until both sources
     * have produced a value, and after that each new value from either source emits a fresh pair.
     */
    private val homeZoneAccessState: Flow<HomeZoneAndLocationAccessState> =
        homeZoneRepository.observeHomeZones().filterNotNull().combine(
            flow = locationAccessRepository.getLocationAccessState()
        ) { homeZone, locationAccessState ->
            HomeZoneAndLocationAccessState(
                homeZone = homeZone,
                locationAccessState = locationAccessState
            )
        }

    override fun getHomeZoneAccessState(): Flow<HomeZoneAndLocationAccessState> =
        homeZoneAccessState
}
