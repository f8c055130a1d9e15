/*
 * Gives implementers a default observation routine that runs on the IO dispatcher. It collects
 * discovered-device lists and keeps only the devices the configurator accepts. It then rebuilds an
 * id-keyed map from them and hands the kept list to the caller's block. The call returns only when
 * the flow completes or the coroutine is cancelled.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import app.di3.Qualifiers.ioDispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

interface DiscoveringObserver : KoinComponent {
    var devicesMap: Map<String, Send2TVDevice>
    val send2TVDiscovering: Send2TVDiscovering

    suspend fun observeDiscovering(
        send2TVConfigurator: Send2TVConfigurator,
        block: suspend (List<Send2TVDevice>) -> Unit
    ) {
        // The dispatcher is looked up from Koin by qualifier on every call.
        withContext(get<CoroutineDispatcher>(qualifier = ioDispatcherQualifier)) {
            Send2TVLog
            send2TVDiscovering.getDiscoveredDevices().collect { receivedDevices ->
                Send2TVLog
                receivedDevices.size
                val filteredDevices = send2TVConfigurator.filterValid(receivedDevices)
                filteredDevices.size
                // The map is replaced, not merged, on each emission. When two devices share an id,
                // the later one wins.
                devicesMap = filteredDevices.associateBy { device -> device.id }
                block(filteredDevices)
            }
        }
    }
}
