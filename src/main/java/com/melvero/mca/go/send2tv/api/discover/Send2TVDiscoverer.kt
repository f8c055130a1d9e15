package com.melvero.mca.go.send2tv.api.discover

import Yq.f_2

interface Send2TVDiscoverer {
    /**
     * Results arrive here. discover() itself returns nothing.
     */
    val discoveredDevices: f_2<List<Send2TVDevice>>
    suspend fun discover()
}
