/*
 * Returns true when location access either meets the given goal or the goal treats location as
 * optional.
 */
package app.location5

import app.location4.LocationAccessRepository
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal

class LocationGoalCheckUseCase (
    private val locationAccessRepository: LocationAccessRepository
) {
    suspend fun checkGoal (locationAccessGoal: LocationAccessGoal): Boolean {
        return locationAccessRepository.isLocationAccessibleOrIsOptional(locationAccessGoal)
    }
}
