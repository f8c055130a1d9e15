/*
 * Supplies device locations from the HMS fused location client by wrapping its callbacks in
 * suspend functions. getLastKnownLocation asks for one fresh update and resumes when it arrives or
 * when the location is reported unavailable. getCurrentLocation reads the client's stored last
 * location. Unavailability and read failures resume with null rather than throwing.
 */
package app.location6

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import app.data.LocationDataSourceBaseImpl
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class FusedLocationProvider(geocoder: Geocoder) : LocationDataSourceBaseImpl(geocoder), KoinComponent {

    /**
     * The client is created on first use from the Koin Context, so Koin must be started before
     * either method runs.
     */
    private val fusedClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(get<Context>())
    }

    /**
     * Requests a single location update.
     *
     * @return null if the location is reported as unavailable.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getLastKnownLocation(): Location? = suspendCoroutine { cont ->
        val request = LocationRequest().apply {
            // The intervals are in milliseconds, and numUpdates = 1 asks the client for a single
            // fix.
            interval = 1000
            priority = 200
            numUpdates = 1
            fastestInterval = 500
        }

        // Callbacks arrive on the main looper. Each path that resumes first removes this callback
        // from the client.
        fusedClient.requestLocationUpdatesEx(request, object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                PayTvLog.d { locationAvailability.toString() }
                // An unavailable report ends the wait with null. An available report is only
                // logged, and the wait continues.
                if (!locationAvailability.isLocationAvailable) {
                    fusedClient.removeLocationUpdates(this)
                    cont.resume(null)
                }
            }

            override fun onLocationResult(locationResult: LocationResult) {
                fusedClient.removeLocationUpdates(this)
                val res = locationResult.lastLocation
                PayTvLog.d { res.toString() }
                cont.resume(res)
            }
        }, Looper.getMainLooper())
    }

    /**
     * Gets the last stored location, or null if the request fails.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getCurrentLocation(): Location? = suspendCoroutine { cont ->
        fusedClient.lastLocation
                .addOnSuccessListener { location ->
                    PayTvLog.d { location.toString() }
                    cont.resume(location)
                }
                .addOnFailureListener { e ->
                    PayTvLog.d { e.toString() }
                    // A failed read is logged and turned into null, so the exception never reaches
                    // the caller.
                    cont.resume(null)
                }
    }
}
