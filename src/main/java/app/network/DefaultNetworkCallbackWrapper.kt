/*
 * Builds a ConnectivityManager.NetworkCallback that forwards available, lost and
 * capabilities-changed events to the three handlers given to register. register only stores the
 * callback in the inherited field; registering it with the platform is left to the caller. Each
 * override calls the base method before its handler.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class DefaultNetworkCallbackWrapper : NetworkCallbackWrapper() {

    override fun register(
        onAvailable: (Network) -> Unit,
        onLost: (Network) -> Unit,
        onCapabilitiesChanged: (Network, NetworkCapabilities) -> Unit
    ) {
        // Each call replaces the stored callback; one already registered with the platform keeps
        // forwarding to its old handlers.
        connectivityManagerNetworkCallback =
            ForwardingNetworkCallback(onAvailable, onLost, onCapabilitiesChanged)
    }

    class ForwardingNetworkCallback(
        private val onAvailable: (Network) -> Unit,
        private val onLost: (Network) -> Unit,
        private val onCapabilitiesChanged: (Network, NetworkCapabilities) -> Unit
    ) : ConnectivityManager.NetworkCallback() {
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
