/*
 * Forwards available, lost and capabilities-changed events to the three handlers given to
 * register, like the default wrapper, but builds the platform callback through the NetworkCallback
 * constructor that takes an int of flags, passing 1. register only stores the callback; the caller
 * registers it.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class LegacyNetworkCallbackWrapper : NetworkCallbackWrapper() {

    override fun register(
        onAvailable: (Network) -> Unit,
        onLost: (Network) -> Unit,
        onCapabilitiesChanged: (Network, NetworkCapabilities) -> Unit
    ) {
        // Each call replaces the stored callback; one already registered with the platform keeps
        // forwarding to its old handlers.
        connectivityManagerNetworkCallback =
            LegacyForwardingNetworkCallback(onAvailable, onLost, onCapabilitiesChanged)
    }

    class LegacyForwardingNetworkCallback(
        private val onAvailable: (Network) -> Unit,
        private val onLost: (Network) -> Unit,
        private val onCapabilitiesChanged: (Network, NetworkCapabilities) -> Unit
    ) : ConnectivityManager.NetworkCallback(1) {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            onAvailable.invoke(network)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            onCapabilitiesChanged.invoke(network, networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onLost.invoke(network)
        }
    }
}
