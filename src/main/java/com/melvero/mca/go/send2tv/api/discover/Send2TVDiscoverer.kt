/*
 * Flow of discovered device lists, plus a suspending discover call.
 */
package com.melvero.mca.go.send2tv.api.discover

import kotlinx.coroutines.flow.Flow

interface Send2TVDiscoverer {
    val discoveredDevices: Flow<List<Send2TVDevice>>
    suspend fun discover()
}
