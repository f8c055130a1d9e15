/*
 * Declares suspending fresh and last-known location lookups, each possibly null, plus
 * permission-denied and enabled flags.
 */
package app.location4

import com.melvero.mca.gvpclient.model.Location

interface LocationProvider {
    suspend fun requestLocation(): Location?
    suspend fun getLastLocation(): Location?
    fun setPermissionsDenied(hasDeniedPermissions: Boolean)
    fun isLocationEnabled(): Boolean
}
