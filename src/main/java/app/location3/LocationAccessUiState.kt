/*
 * Dialog state that holds the GPS-activation sheet and the permission-request state, both
 * optional.
 */
package app.location3

import app.dialog3.Informative
import app.location2.LocationPermission

data class LocationAccessUiState(
    val gpsActivation: Informative? = null,
    val locationPermission: LocationPermission? = null,
)
