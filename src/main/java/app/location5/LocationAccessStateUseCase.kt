package app.location5

import Yq.L_2
import app.location4.LocationAccessRepository
import com.melvero.mca.gvpclient.model.app.LocationAccessState

class LocationAccessStateUseCase (
    private val locationAccessRepository: LocationAccessRepository
) {
    /**
     * Passes the repository's access-state stream through as is, with no mapping or caching.
     */
    fun observeAccessState (): L_2<LocationAccessState> {
        return locationAccessRepository.getLocationAccessState()
    }
}
