package com.melvero.mca.go.send2tv.utils.discovering

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.log.Send2TVLog
import java.util.Objects
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class Send2TVDiscoveringImpl(
    private val discoverer: Send2TVDiscoverer,
    private val ioDispatcher: CoroutineDispatcher
) : Send2TVDiscovering {

    /**
     * Stays empty until the flow from getDiscoveredDevices emits, and each emission replaces it.
     */
    private var currentDeviceList: List<Send2TVDevice> = emptyList()

    /**
     * Return the devices last emitted by the discovered devices flow.
     *
     * It is not a coroutine method, so you can skip using a coroutine to get the devices
     * of the last discovering emitted.
     */
    override val currentDiscoveredDevices: List<Send2TVDevice>
        get() = this.currentDeviceList

    override suspend fun discover() {
        // Discovery runs on the injected dispatcher, not on the caller's.
        withContext(ioDispatcher) {
            discoverer.discover()
        }
    }

    override suspend fun getDiscoveredDevices(): Flow<List<Send2TVDevice>> {
        // The mapping is lazy, so the cached list updates only while this flow is being collected.
        return discoverer.discoveredDevices.map {
            Send2TVLog
            Objects.toString(it)
            currentDeviceList = it
            it
        }
    }
}
