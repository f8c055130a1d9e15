/*
 * Contract for a store that publishes location access as a StateFlow and lets callers replace the
 * whole state, set the enabled flag or update a nullable permission check.
 */
package app.data

import app.location4.LocationRepository
import com.melvero.mca.gvpclient.model.app.LocationAccessState
import kotlinx.coroutines.flow.StateFlow

interface LocationAccessStore {
    val locationAccessState: StateFlow<LocationAccessState>

    fun setLocationAccessState(locationAccessState: LocationAccessState)

    fun setLocationEnabled(enabled: Boolean)

    fun updateLocationPermission(permission: LocationRepository.LocationPermissionCheck?)
}
