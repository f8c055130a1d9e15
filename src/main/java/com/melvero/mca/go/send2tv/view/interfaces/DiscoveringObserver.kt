package com.melvero.mca.go.send2tv.view.interfaces

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.filterValid
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.utils.rx.subscribe

/**
 * Interface which represents the observer of discovering devices
 */
interface DiscoveringObserver : CompositeObservableContainer {

    /**
     * Listener which listens the discovery devices events
     */
    val send2TVDiscovering: Send2TVDiscovering

    /**
     * Map with the discovered devices
     */
    var devicesMap: Map<String, Send2TVDevice>

    /**
     * Function to process when a device has been discovered
     *
     * @param block function will have as param the list of valid discovered devices
     */
    fun observeDiscovering(block: (List<Send2TVDevice>) -> Unit) {
        send2TVDiscovering.discoveredDevices.subscribe(disposables) {
            val filteredDevices = it.filterValid()
            // The map is replaced, not merged, on each emission, so devices missing from the
            // latest list drop out; a repeated id keeps the last device.
            devicesMap = filteredDevices.associateBy(Send2TVDevice::id)

            // The map is set before the block runs, so the block can already look devices up by
            // id.
            block.invoke(filteredDevices)
        }
    }
}
