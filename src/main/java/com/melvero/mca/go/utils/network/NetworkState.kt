package com.melvero.mca.go.utils.network

import app.network.ConnectionType

/**
 * The device's connection as the network job reports it: connected over a transport, or not.
 */
sealed class NetworkState {
    data class Connected(val connectionType: ConnectionType) : NetworkState()
    object Disconnected : NetworkState()
}
