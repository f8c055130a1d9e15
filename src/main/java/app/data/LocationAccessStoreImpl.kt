/*
 * Holds location access state in a StateFlow exposed read-only. The two single-field setters copy
 * the current state and change only the setting flag or the permission, keeping the other fields,
 * while setLocationAccessState replaces the whole value.
 */
package app.data

import app.location4.LocationRepository
import com.melvero.mca.gvpclient.model.app.LocationAccessState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class LocationAccessStoreImpl : LocationAccessStore {
    private val mutableLocationAccessState = MutableStateFlow(LocationAccessState())

    override val locationAccessState: StateFlow<LocationAccessState> =
        mutableLocationAccessState.asStateFlow()

    override fun setLocationEnabled(enabled: Boolean) {
        mutableLocationAccessState.value = mutableLocationAccessState.value.copy(
            settingLocationEnabled = enabled,
        )
    }

    override fun updateLocationPermission(permission: LocationRepository.LocationPermissionCheck?) {
        // A null permission is stored as given, replacing any earlier permission check.
        mutableLocationAccessState.value = mutableLocationAccessState.value.copy(
            permission = permission,
        )
    }

    override fun setLocationAccessState(locationAccessState: LocationAccessState) {
        mutableLocationAccessState.value = locationAccessState
    }
}
