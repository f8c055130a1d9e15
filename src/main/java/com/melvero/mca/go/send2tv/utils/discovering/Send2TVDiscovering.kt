/*
 * Declares device discovery: start a scan, read the last device list synchronously, or observe
 * list updates.
 */
package com.melvero.mca.go.send2tv.utils.discovering

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import kotlinx.coroutines.flow.Flow

interface Send2TVDiscovering {
    suspend fun discover()

    val currentDiscoveredDevices: List<Send2TVDevice>

    suspend fun getDiscoveredDevices(): Flow<List<Send2TVDevice>>
}
