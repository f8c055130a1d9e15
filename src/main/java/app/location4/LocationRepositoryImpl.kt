/*
 * Implements LocationRepository over a permission check, an optional location provider and an
 * in-memory LocationHolder cache. getLocation suspends until the check resolves, possibly after
 * prompting the user, and only then asks the provider, caching any fresh fix. getPostalCode reuses
 * getLocation at the fine level.
 */
package app.location4

import app.data.LocationHolder
import app.logging.GvpClientLogger
import app.permission.PermissionHandler
import com.melvero.mca.gvpclient.model.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LocationRepositoryImpl(
    private val isGeolocationMandatoryEnabled: () -> Boolean,
    private val locationDataSource: LocationProvider?,
    private val locationMemoryLocalDataSource: LocationHolder,
    private val permissionManager: PermissionHandler,
    private val globalScope: CoroutineScope
) : LocationRepository, KoinComponent {

    override fun getLastKnownLocation(): Location? {
        return locationMemoryLocalDataSource.location
    }

    /**
     * Turns the callback-based request into a suspend result; each branch must resume exactly
     * once, or the caller hangs or a second resume throws.
     */
    private suspend fun checkLocationPermission(checkType: LocationRepository.LocationPermissionCheck): Boolean {
        return suspendCoroutine { continuation ->
            if (permissionManager.checkLocationPermission(checkType)) {
                // if has permission then return true
                continuation.resume(true)
            } else if (locationDataSource != null && locationDataSource.isLocationEnabled()) {
                // if no permission and location is enabled then return false
                continuation.resume(false)
            } else if (isGeolocationMandatoryEnabled()) {
                // if location is mandatory
                continuation.resume(false)
            } else {
                // Reached only without permission, with the provider absent or disabled, and with
                // geolocation not mandatory; the denial flag reaches the provider before resuming.
                permissionManager.requestLocationPermission(checkType = checkType) { permissionState ->
                    locationDataSource?.setPermissionsDenied(permissionState.isDenied)
                    continuation.resume(permissionState.isGranted)
                }
            }
        }
    }

    override suspend fun getLocation(
        locationPermissionCheck: LocationRepository.LocationPermissionCheck,
        forceRenewLocation: Boolean
    ): Location? {
        GvpClientLogger.d("getLocation $locationPermissionCheck")
        val canRequestLocation = checkLocationPermission(locationPermissionCheck)
        if (!canRequestLocation) {
            return null
        }
        // A fresh location is requested from the data source, whether or not renewal is forced.
        val latestLocation = locationDataSource?.requestLocation()
        latestLocation?.let {
            locationMemoryLocalDataSource.location = latestLocation
            return it
        }
        // No fresh location: refresh the cached one in the background
        globalScope.launch {
            val lastLocation = locationDataSource?.getLastLocation()
            if (lastLocation != null)
                locationMemoryLocalDataSource.location = lastLocation
        }
        return null
    }

    /**
     * Null when permission is refused, no fresh location arrives, or it lacks a postal code.
     */
    override suspend fun getPostalCode(forceRenewLocation: Boolean): String? {
        val postalCode =
            getLocation(LocationRepository.LocationPermissionCheck.FineLocationPermissionCheck, forceRenewLocation)?.postalCode
        GvpClientLogger.d("getPostalCode $postalCode")
        return postalCode
    }

}
