package app.catalog5

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Request

/**
 * Add the query parameters to the existing query part
 *
 * @param request Original request whose URL is extended.
 * @param parameters Query parameters to be added to the URL
 */
fun Request.Builder.addQueryParameters(
        request: Request,
        parameters: List<Pair<String, String>>
): Request.Builder {
    // The URL comes from the passed request, not from this builder's current URL.
    val urlBuilder = request.url.newBuilder()

    // add the query params
    for (newQueryParam in parameters) {
        // This adds the parameter even if the name exists, so duplicates stay. Names and values
        // are percent-encoded by HttpUrl.
        urlBuilder.addQueryParameter(newQueryParam.first, newQueryParam.second)
    }
    url(urlBuilder.build())
    return this
}

/**
 * Returns the Active Network Capabilities
 */
@SuppressLint("MissingPermission")
private fun ConnectivityManager.getActiveNetworkCapabilities(): NetworkCapabilities? =
    this.activeNetwork?.let { activeNetwork -> this.getNetworkCapabilities(activeNetwork) }

/**
 * Checks if there is an active connection and returns a boolean result
 */
@SuppressLint("MissingPermission")
fun ConnectivityManager.isNetworkAvailable(): Boolean {
    // First get the Network Capabilities
    return getActiveNetworkCapabilities()?.run {
        // Only Wi-Fi, cellular and Ethernet count, so other transports give false. Having a
        // transport does not prove the internet is reachable.
        when {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } ?: false
}
