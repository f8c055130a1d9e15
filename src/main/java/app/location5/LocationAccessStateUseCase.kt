/*
 * Exposes the repository's location access state as a StateFlow, so callers always get the current
 * value plus later changes.
 */
package app.location5

import kotlinx.coroutines.flow.StateFlow
import app.location4.LocationAccessRepository
import com.melvero.mca.gvpclient.model.app.LocationAccessState

class LocationAccessStateUseCase (
    private val locationAccessRepository: LocationAccessRepository
) {
    fun observeAccessState (): StateFlow<LocationAccessState> {
        return locationAccessRepository.getLocationAccessState()
    }
}
