/*
 * Combines system location availability, the runtime permission status and an injected
 * mandatory-geolocation lambda into a LocationAccessState kept in LocationAccessStore, whose state
 * flow is handed out unchanged. Permission requests turn the handler's callback into a suspending
 * result through suspendCancellableCoroutine, and record a granted permission in the store before
 * resuming. The accessibility check rebuilds and stores the whole state on each call before
 * judging it against the goal, while updateLocationSetting refreshes only the system-enabled flag.
 * Every public suspend method switches to the injected IO dispatcher.
 */
package app.location4

import app.catalog5.resumeIfActive
import app.data.LocationAccessStore
import app.datasource.BooleanStateSource
import app.permission.PermissionHandler
import app.location4.LocationRepository.LocationPermissionCheck
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.LocationAccessState
import com.melvero.mca.gvpclient.model.app.isLocationAccessibleOrIsOptional
import com.melvero.mca.gvpclient.model.type.PermissionStateType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class LocationAccessRepositoryImpl(
    private val isGeolocationMandatoryEnabled: () -> Boolean,
    private val permissionManager: PermissionHandler,
    private val locationAccessSystemDataSource: BooleanStateSource,
    private val locationAccessLocalDataSource: LocationAccessStore,
    private val ioDispatcher: CoroutineDispatcher
) : LocationAccessRepository {

    /**
     * Read once at construction; getLocationAccessState returns this same reference rather than
     * asking the store again.
     */
    private val locationAccessState = locationAccessLocalDataSource.locationAccessState

    override fun getLocationAccessState(): StateFlow<LocationAccessState> =
        locationAccessState

    override suspend fun requestLocationPermissionCoarse(): PermissionStateType =
        withContext(ioDispatcher) {
            requestLocationPermission(LocationPermissionCheck.CoarseLocationPermissionCheck)
        }

    override suspend fun requestLocationPermissionFine() =
        withContext(ioDispatcher) {
            requestLocationPermission(LocationPermissionCheck.FineLocationPermissionCheck)
        }

    override suspend fun isLocationAccessibleOrIsOptional(
        locationAccessGoal: LocationAccessGoal
    ): Boolean =
        withContext(ioDispatcher) {
            val isEnabledInSystem = isSystemLocationEnabled()
            // Picks the strongest permission held: fine is checked first, so a user holding both
            // gets FineLocationPermissionCheck, and NoLocationPermissionCheck results only when
            // neither check passes.
            val permission = when {
                permissionManager.checkLocationPermission(LocationPermissionCheck.FineLocationPermissionCheck) -> {
                    LocationPermissionCheck.FineLocationPermissionCheck
                }

                permissionManager.checkLocationPermission(LocationPermissionCheck.CoarseLocationPermissionCheck) -> {
                    LocationPermissionCheck.CoarseLocationPermissionCheck
                }

                else -> {
                    LocationPermissionCheck.NoLocationPermissionCheck
                }
            }
            val isEnabledInGVP = isGeolocationMandatoryEnabled()
            val locationAccessState = LocationAccessState(isEnabledInGVP, isEnabledInSystem, permission)
            // Stored before the goal is evaluated, so the state is refreshed even when the
            // returned result is false.
            locationAccessLocalDataSource.setLocationAccessState(locationAccessState)
            val isLocationAccessibleOrOptional =
                locationAccessState.isLocationAccessibleOrIsOptional(locationAccessGoal)

            isLocationAccessibleOrOptional
        }

    override suspend fun updateLocationSetting() {
        withContext(ioDispatcher) {
            // Unlike isLocationAccessibleOrIsOptional, this does not re-check permissions or the
            // mandatory flag; it passes on only the system availability.
            val isEnabled = isSystemLocationEnabled()
            locationAccessLocalDataSource.setLocationEnabled(isEnabled)
        }
    }

    private suspend fun isSystemLocationEnabled() =
        locationAccessSystemDataSource.isAvailable()

    private suspend fun requestLocationPermission(
        permissionCheck: LocationPermissionCheck
    ): PermissionStateType =
        withContext(ioDispatcher) {
            // Suspends until the permission handler invokes block; cancelling the caller cancels
            // this wait. Public callers already run on ioDispatcher, so the surrounding
            // withContext keeps the same dispatcher.
            suspendCancellableCoroutine { continuation ->
                permissionManager.requestLocationPermission(
                    checkType = permissionCheck,
                    block = { permissionState ->
                        if (permissionState == PermissionStateType.GRANTED) {
                            // Only a GRANTED outcome is written to the store; any other state is
                            // returned to the caller without touching it.
                            locationAccessLocalDataSource.updateLocationPermission(permissionCheck)
                        }
                        continuation.resumeIfActive(permissionState)
                    }
                )
            }
        }
}
