/*
 * Starts device discovery through the injected Send2TV discoverer and exposes discovered device
 * lists as a stream, caching the latest emitted list for synchronous reads. Failures to get the
 * discoverer are logged, not thrown.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Try
import com.melvero.mca.go.di.AppContainer
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVDiscoveringImpl : LoggerSend2TV, Send2TVDiscovering, KoinComponent {
    /**
     * Resolved lazily on first use; a failed Try makes discover() and discoveredDevices log the
     * failure.
     */
    private val send2TV: Try<Send2TV> by inject(AppContainer.send2TVQualifier())
    /**
     * Stays empty until a subscriber of discoveredDevices receives a list.
     */
    private var currentDeviceList = listOf<Send2TVDevice>()

    override fun discover() {
        send2TV.flatMap { it.discoverer() }.fold(
            { log(it) },
            { it.discover(GlobalScope) }
        )
    }

    override val discoveredDevices: Observable<List<Send2TVDevice>>
        get() =
        send2TV.flatMap { it.discoverer() }.map { it.discoveredDevices }.fold(
            {
                // Each read builds a new Observable; here it emits one empty list and completes.
                log(it)
                Observable.just(emptyList())
            },
            {
                // Remember the latest emitted list for getCurrentDiscoveredDevices()
                it.doOnNext { deviceList -> currentDeviceList = deviceList }
            }
        )

    override val currentDiscoveredDevices: List<Send2TVDevice>
        get() =
        currentDeviceList
}
