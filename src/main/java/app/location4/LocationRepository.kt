/*
 * Declares location access: a synchronous read of the cached location, plus suspend calls that
 * fetch a location or its postal code after a permission check.
 */
package app.location4

import com.melvero.mca.gvpclient.model.Location

interface LocationRepository {

    /**
     * Permission levels a caller can require; toString gives the short names NONE, COARSE and
     * FINE, which show up in the implementation's log lines.
     */
    sealed class LocationPermissionCheck {
        data object NoLocationPermissionCheck : LocationPermissionCheck() {
            override fun toString(): String {
                return "NONE"
            }
        }
        data object CoarseLocationPermissionCheck : LocationPermissionCheck() {
            override fun toString(): String {
                return "COARSE"
            }
        }
        data object FineLocationPermissionCheck : LocationPermissionCheck() {
            override fun toString(): String {
                return "FINE"
            }
        }
    }

    fun getLastKnownLocation(): Location?

    suspend fun getLocation(
        locationPermissionCheck: LocationPermissionCheck = LocationPermissionCheck.NoLocationPermissionCheck,
        forceRenewLocation: Boolean = false,
    ): Location?

    suspend fun getPostalCode(forceRenewLocation: Boolean = false): String?
}
