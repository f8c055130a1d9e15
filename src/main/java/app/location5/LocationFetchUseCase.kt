/*
 * Gets a postal code from the location repository. The code may be null.
 */
package app.location5

import app.location4.LocationRepository

class LocationFetchUseCase (
    private val locationRepository: LocationRepository
) {
    /**
     * Passing true asks the repository to renew the location instead of reusing one.
     */
    suspend fun fetchLocation(forceRenewLocation: Boolean) : String? {
        return locationRepository.getPostalCode(forceRenewLocation)
    }
}
