/*
 * Reports whether device location is switched on. On Android P and later it reads LocationManager
 * directly, and on older releases it defers to a subclass check.
 */
package app.location

import android.content.Context
import android.location.LocationManager
import android.os.Build
import app.datasource.BooleanStateSource
import util.log.PayTvLog

abstract class BaseLocationChecker(private val context: Context) : BooleanStateSource {

    /**
     * Looked up from the context on every access.
     */
    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    protected abstract suspend fun checkLocationSettings(): Boolean

    override suspend fun isAvailable(): Boolean {
        val accurate =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                locationManager.isLocationEnabled
            } else {
                checkLocationSettings()
            }
        PayTvLog.instance
        return accurate
    }
}
