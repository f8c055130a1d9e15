/*
 * Requests the location permission at the minimum level the caller needs and returns the resulting
 * permission state.
 */
package app.location5

import app.location4.LocationAccessRepository
import app.location4.LocationRepository
import com.melvero.mca.gvpclient.model.type.PermissionStateType

class PermissionStateUseCase (
    private val locationAccessRepository: LocationAccessRepository
) {
    suspend fun getMinimumPermissionState(minimumTypeLocationPermissionCheck: LocationRepository.LocationPermissionCheck) : PermissionStateType {
        // Only CoarseLocationPermissionCheck requests coarse permission. Every other check value
        // falls through to a fine permission request.
        return if (minimumTypeLocationPermissionCheck == LocationRepository.LocationPermissionCheck.CoarseLocationPermissionCheck) {
            locationAccessRepository.requestLocationPermissionCoarse()
        } else {
            locationAccessRepository.requestLocationPermissionFine()
        }
    }
}
