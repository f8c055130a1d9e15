/*
 * Turns a Dexter multi-permission report into one PermissionStateType by checks taken in order: a
 * null report is DENIED, all granted is GRANTED, any permanently denied is DENIED_FOREVER, and
 * anything else is DENIED.
 */
package app.permission

import com.karumi.dexter.MultiplePermissionsReport
import com.melvero.mca.gvpclient.model.type.PermissionStateType

internal fun toPermissionState(report: MultiplePermissionsReport?): PermissionStateType {
    return when {
        report == null -> PermissionStateType.DENIED
        report.areAllPermissionsGranted() -> PermissionStateType.GRANTED
        report.isAnyPermissionPermanentlyDenied -> PermissionStateType.DENIED_FOREVER
        else -> PermissionStateType.DENIED
    }
}
