/*
 * Base for building a platform network callback from three handlers; the callback field stays
 * unset until register runs, and reading it earlier throws.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

abstract class NetworkCallbackWrapper {
    lateinit var connectivityManagerNetworkCallback: ConnectivityManager.NetworkCallback
    abstract fun register(
        onAvailable: (Network) -> Unit,
        onLost: (Network) -> Unit,
        onCapabilitiesChanged: (Network, NetworkCapabilities) -> Unit
    )
}
