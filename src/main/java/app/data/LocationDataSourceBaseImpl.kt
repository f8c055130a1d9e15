/*
 * Turns raw Android locations supplied by subclasses into app Location values that carry a postal
 * code. Subclasses implement getLastKnownLocation and getCurrentLocation; getLastLocation and
 * requestLocation wrap them, and createLocation adds a postal code found by reverse geocoding. On
 * API 33 and up, the geocoder's listener form is bridged to a coroutine through GeocodeCallback;
 * older versions use the blocking call. Geocoding failures yield a null postal code instead of an
 * error.
 */
package app.data

import android.annotation.SuppressLint
import android.location.Address
import android.location.Geocoder
import android.os.Build
import app.location4.LocationProvider
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class LocationDataSourceBaseImpl(private val geocoder: Geocoder) : LocationProvider {

    private var permissionDenied = false

    /**
     * Resumes the waiting coroutine from the geocoder's callback; an error and an empty result
     * both resume with null, so the caller cannot tell them apart.
     */
    class GeocodeCallback(
        private val continuation: Continuation<List<Address>?>
    ) : Geocoder.GeocodeListener {
        override fun onError(errorMessage: String?) {
            GvpClientLogger
            continuation.resume(null)
        }

        override fun onGeocode(addresses: MutableList<Address>) {
            if (addresses.isNotEmpty()) {
                GvpClientLogger
                addresses.toString()
                continuation.resume(addresses)
            } else {
                GvpClientLogger
                continuation.resume(null)
            }
        }
    }

    override suspend fun getLastLocation(): Location? {
        val androidLocation = getLastKnownLocation()
        val location = androidLocation?.let { createLocation(it) }
        GvpClientLogger
        location.toString()
        return location
    }

    override fun setPermissionsDenied(hasDeniedPermissions: Boolean) {
        GvpClientLogger
        permissionDenied = hasDeniedPermissions
    }

    /**
     * Returns the value last passed to setPermissionsDenied, which is false until that is called.
     */
    override fun isLocationEnabled(): Boolean
        {
            val permissions = permissionDenied
            GvpClientLogger
            return permissions
        }

    override suspend fun requestLocation(): Location? {
        val androidLocation = getCurrentLocation()
        val location = androidLocation?.let { createLocation(it) }
        GvpClientLogger
        location.toString()
        return location
    }

    protected abstract suspend fun getLastKnownLocation(): android.location.Location?
    protected abstract suspend fun getCurrentLocation(): android.location.Location?

    private suspend fun createLocation(location: android.location.Location): Location =
        Location(location.latitude, location.longitude, getPostalCode(location.latitude, location.longitude, geocoder))

    @SuppressLint("NewApi")
    private suspend fun getFromLocationAsync(
        geocoder: Geocoder,
        latitude: Double,
        longitude: Double,
        maxResults: Int
    ): List<Address>? {
        // Suspends until GeocodeCallback resumes the continuation; if the geocoder never calls
        // back, this call never returns.
        return suspendCoroutine { continuation ->
            geocoder.getFromLocation(
                latitude,
                longitude,
                maxResults,
                GeocodeCallback(continuation)
            )
        }
    }

    /**
     * Returns null when no geocoder backend is present, when the lookup throws, or when none of up
     * to four addresses has a non-empty postal code.
     */
    private suspend fun getPostalCode(latitude: Double, longitude: Double, geocoder: Geocoder): String? {
        if (!Geocoder.isPresent()) {
            GvpClientLogger
            return null
        }
        return try {
            GvpClientLogger
            // The listener overload needs API 33, hence @SuppressLint("NewApi") on
            // getFromLocationAsync; below that, the synchronous overload blocks the calling
            // thread.
            val addressList: List<Address>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getFromLocationAsync(geocoder, latitude, longitude, 4)
            } else {
                geocoder.getFromLocation(latitude, longitude, 4)
            }

            try {
                GvpClientLogger
                addressList.toString()
                // If the first address has no postal code and the second has one, the second one's
                // code is returned.
                addressList?.firstOrNull { !it.postalCode.isNullOrEmpty() }?.postalCode
            } catch (e: Exception) {
                GvpClientLogger
                e.toString()
                e.printStackTrace()
                null
            }
        } catch (e: Exception) {
            GvpClientLogger
            e.toString()
            e.printStackTrace()
            null
        }
    }
}
