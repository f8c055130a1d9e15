/*
 * Adapts Dexter's multiple-permission listener to one callback: a rationale request is answered by
 * continuing straight away, and the final report is mapped by toPermissionState and passed to
 * block.
 */
package app.permission

import app.logging.GvpClientLogger
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvero.mca.gvpclient.model.type.PermissionStateType

internal class PermissionsCallback(private val block: (PermissionStateType) -> Unit) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
        GvpClientLogger.d { "onPermissionRationaleShouldBeShown $permissions $token" }
        // Continuing at once goes on to the system dialog without any rationale screen; with a
        // null token the request is not resumed from here.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // Each permission name in the log carries a trailing comma because of the map step.
        GvpClientLogger.d {
            "onPermissionsChecked " +
                "${report?.grantedPermissionResponses?.map { it.permissionName + ", " }} " +
                "denied: ${report?.deniedPermissionResponses?.map { it.permissionName + ", " }}"
        }

        block(toPermissionState(report))
    }
}
