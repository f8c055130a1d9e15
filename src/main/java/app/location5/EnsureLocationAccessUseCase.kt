/*
 * Asks the location access repository to update the location setting.
 */
package app.location5

import app.location4.LocationAccessRepository

class EnsureLocationAccessUseCase (
    private val locationAccessRepository: LocationAccessRepository
){
    suspend fun ensureAccess() {
        locationAccessRepository.updateLocationSetting()
    }
}
