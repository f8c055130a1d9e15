/*
 * Declares the location-access contract: a shared state stream, coarse and fine permission
 * requests returning the resulting permission state, a goal-based accessibility check and a
 * refresh of the system setting.
 */
package app.location4

import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.LocationAccessState
import com.melvero.mca.gvpclient.model.type.PermissionStateType
import kotlinx.coroutines.flow.StateFlow

interface LocationAccessRepository {
    fun getLocationAccessState(): StateFlow<LocationAccessState>
    suspend fun requestLocationPermissionCoarse(): PermissionStateType
    suspend fun requestLocationPermissionFine(): PermissionStateType
    suspend fun isLocationAccessibleOrIsOptional(locationAccessGoal: LocationAccessGoal): Boolean
    suspend fun updateLocationSetting()
}
