/*
 * Implements PermissionHandler with Dexter, using the context given at construction for both
 * checks and requests. Every request ends in requestPermissionsWithDexter: calendar and
 * coarse-location requests pass through the overridable requestSinglePermission, which wraps one
 * permission in a list and calls requestPermissions. Dexter's outcome reaches the caller's block
 * through PermissionsCallback, or as DENIED when Dexter reports an error. The has and check
 * methods call isPermissionGranted on the context and never prompt.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.location4.LocationRepository.LocationPermissionCheck
import app.logging.GvpClientLogger
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.DexterError
import com.melvero.mca.gvpclient.model.type.PermissionStateType

internal open class PermissionHandlerImpl(private val context: Context) : PermissionHandler {

    override fun requestLocationPermission(
        activity: FragmentActivity?,
        checkType: LocationPermissionCheck,
        block: (PermissionStateType) -> Unit
    ) {
        // Coarse asks for coarse only, Fine asks for the list built by locationPermissions, and
        // None calls block with GRANTED at once without reaching Dexter.
        when (checkType) {
            LocationPermissionCheck.CoarseLocationPermissionCheck -> {
                requestSinglePermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, block)
            }

            LocationPermissionCheck.FineLocationPermissionCheck -> {
                requestPermissions(activity, permissions = locationPermissions(), block)
            }

            LocationPermissionCheck.NoLocationPermissionCheck -> block(PermissionStateType.GRANTED)
        }
    }

    private fun hasLocationPermission(): Boolean {
        // From API 31 (S), fine counts only together with coarse, which matches the list
        // locationPermissions requests there, while before S fine alone is enough.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                context.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun checkLocationPermission(checkType: LocationPermissionCheck): Boolean {
        return when (checkType) {
            LocationPermissionCheck.CoarseLocationPermissionCheck -> {
                context.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            }

            LocationPermissionCheck.FineLocationPermissionCheck -> {
                hasLocationPermission()
            }

            // No check needed counts as granted, the same answer the request side gives for this
            // case.
            LocationPermissionCheck.NoLocationPermissionCheck -> true
        }
    }

    override fun requestWriteCalendarPermission(
        activity: FragmentActivity?,
        block: (PermissionStateType) -> Unit
    ) {
        requestSinglePermission(activity, Manifest.permission.WRITE_CALENDAR, block)
    }

    override fun requestReadCalendarPermission(
        activity: FragmentActivity?,
        block: (PermissionStateType) -> Unit
    ) {
        requestSinglePermission(activity, Manifest.permission.READ_CALENDAR, block)
    }

    override fun requestPermissions(
        activity: FragmentActivity?,
        permissions: List<String>,
        block: (PermissionStateType) -> Unit
    ) {
        // The activity argument is not passed on, so Dexter is started from the stored context.
        requestPermissionsWithDexter(permissions, block)
    }

    override fun hasReadCalendarPermission(): Boolean {
        return context.isPermissionGranted(Manifest.permission.READ_CALENDAR)
    }

    override fun hasWriteCalendarPermission(): Boolean {
        return context.isPermissionGranted(Manifest.permission.WRITE_CALENDAR)
    }

    override fun hasNotificationPermission(): Boolean {
        return context.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun hasPhoneStatePermission(): Boolean {
        return context.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)
    }

    private fun requestPermissionsWithDexter(permissions: List<String>, block: (PermissionStateType) -> Unit) {
        GvpClientLogger.d { "Requesting permissions: $permissions" }
        // The listener maps the result when the user answers, and the error listener covers
        // failures of the request itself.
        Dexter.withContext(context)
            .withPermissions(permissions)
            .withListener(PermissionsCallback(block))
            .withErrorListener { error -> onDexterError(block, error) }
            .check()
    }

    /**
     * Any Dexter error, including a null one, becomes DENIED, so the caller still gets an answer.
     */
    private fun onDexterError(block: (PermissionStateType) -> Unit, error: DexterError?) {
        GvpClientLogger.d { "Dexter Error: $error" }
        block(PermissionStateType.DENIED)
    }

    /**
     * It is open, so a subclass can change how single requests are routed, which affects both
     * calendar requests and the coarse-location request.
     */
    open fun requestSinglePermission(activity: FragmentActivity?, permission: String, block: (PermissionStateType) -> Unit) {
        requestPermissions(activity, listOf(permission), block)
    }

    private fun locationPermissions(): MutableList<String> {
        val locationPermissions = mutableListOf(android.Manifest.permission.ACCESS_FINE_LOCATION)

        // From S, coarse is asked for together with fine, as hasLocationPermission reads them. For
        // example, on API 30 the list is [FINE], while on API 31 it is [FINE, COARSE].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            locationPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        return locationPermissions
    }
}
