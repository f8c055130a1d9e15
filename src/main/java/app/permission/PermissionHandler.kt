/*
 * Declares asynchronous permission requests that report one PermissionStateType through a
 * callback, and synchronous checks that return whether permissions are granted now. Location
 * requests and checks take a LocationPermissionCheck that selects which location permissions
 * apply.
 */
package app.permission

import androidx.fragment.app.FragmentActivity
import app.location4.LocationRepository.LocationPermissionCheck
import com.melvero.mca.gvpclient.model.type.PermissionStateType

interface PermissionHandler {

    /**
     * The block receives a single state that sums up the whole list, not one value per permission.
     */
    fun requestPermissions(
        activity: FragmentActivity? = null,
        permissions: List<String>,
        block: (PermissionStateType) -> Unit
    )

    fun requestWriteCalendarPermission(
        activity: FragmentActivity? = null,
        block: (PermissionStateType) -> Unit
    )

    fun requestReadCalendarPermission(
        activity: FragmentActivity? = null,
        block: (PermissionStateType) -> Unit
    )

    fun requestLocationPermission(
        activity: FragmentActivity? = null,
        checkType: LocationPermissionCheck,
        block: (PermissionStateType) -> Unit
    )

    fun checkLocationPermission(checkType: LocationPermissionCheck): Boolean
    fun hasNotificationPermission(): Boolean
    fun hasReadCalendarPermission(): Boolean
    fun hasWriteCalendarPermission(): Boolean
    fun hasPhoneStatePermission(): Boolean
}
