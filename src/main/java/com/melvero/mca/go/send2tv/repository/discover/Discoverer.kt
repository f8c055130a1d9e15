package com.melvero.mca.go.send2tv.repository.discover

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

import kotlinx.coroutines.flow.Flow

/**
 * Covariant in T, since T appears only as the value type of the device map.
 */
internal interface Discoverer<out T> {

    /**
     * Get a flow with the list of devices
     */
    val discoveredDevices: Flow<List<Send2TVDevice>>

    /**
     * Get a device map
     */
    val mapDevices: Map<Send2TVDevice, T>

    /**
     * Start the discovery service
     */
    suspend fun discover()
}
