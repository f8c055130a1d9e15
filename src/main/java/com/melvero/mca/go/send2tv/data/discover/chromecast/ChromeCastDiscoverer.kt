/*
 * Finds TV routes through the AndroidX MediaRouter and publishes them as Send2TVDevice values.
 * discover registers a callback on the main dispatcher. After that, every provider change and
 * every route add, change or removal rebuilds the whole device set from router.routes. The rebuild
 * replaces mapDevices, which maps each device back to its RouteInfo, and then emits the device
 * keys on the StateFlow.
 */
package com.melvero.mca.go.send2tv.data.discover.chromecast

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

import org.koin.core.component.KoinComponent

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.data.utils.toSend2TVDevice
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.discover.Discoverer

internal class ChromeCastDiscoverer(
    private val mediaRouteSelector: MediaRouteSelector,
    private val mediaRouter: MediaRouter,
    private val mainDispatcher: CoroutineDispatcher,
): Discoverer<MediaRouter.RouteInfo>, KoinComponent {
    /**
     * Starts empty, so collectors see an empty list until the first router callback.
     */
    private val _discoveredDevices: MutableStateFlow<List<Send2TVDevice>> = MutableStateFlow<List<Send2TVDevice>>(emptyList())
    override val discoveredDevices: StateFlow<List<Send2TVDevice>>
        get() = _discoveredDevices

    /**
     * Replaced as a whole by refreshDevices and never edited in place, so its keys match the list
     * that was last emitted.
     */
    override var mapDevices: Map<Send2TVDevice, MediaRouter.RouteInfo> = mutableMapOf()

    /**
     * Each event rescans all routes instead of applying only the one route passed in, so the
     * result always mirrors router.routes.
     */
    internal val mediaRouterCallback: MediaRouter.Callback = object : MediaRouter.Callback() {
        override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
            Send2TVLog
            super.onProviderChanged(router, provider)
            refreshDevices(router)
        }

        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Send2TVLog
            route.name
            super.onRouteAdded(router, route)
            refreshDevices(router)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Send2TVLog
            route.name
            super.onRouteChanged(router, route)
            refreshDevices(router)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Send2TVLog
            route.name
            super.onRouteRemoved(router, route)
            refreshDevices(router)
        }
    }

    private fun initializeMediaRouter() {
        Send2TVLog
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback,
            8)
    }

    private fun refreshDevices(router: MediaRouter) {
        val foundDevices = tvRouteInfos(router).toSend2TVDeviceMap()

        Send2TVLog
        foundDevices.log()
        // The map is stored before the list is emitted, so a collector reacting to the new list
        // can already look up its routes.
        mapDevices = foundDevices
        _discoveredDevices.value = mapDevices.keys.toList()
    }

    /**
     * Routes whose conversion yields no device are dropped. If two routes map to equal devices,
     * toMap keeps the later route.
     */
    private fun List<MediaRouter.RouteInfo>.toSend2TVDeviceMap(): Map<Send2TVDevice, MediaRouter.RouteInfo> =
        this.mapNotNull { route -> route.toSend2TVDevice().orNull()?.let { it to route } }.toMap()

    /**
     * A null router yields an empty list. Only routes that are not the default one and have a TV device type pass.
     */
    private fun tvRouteInfos(router: MediaRouter?): List<MediaRouter.RouteInfo> = router?.routes?.filter {
        !it.isDefault &&
                it.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV
    } ?: emptyList()

    override suspend fun discover() {
        withContext(mainDispatcher) {
            initializeMediaRouter()
        }
    }

    // Methods to content testing purposes
    fun setDiscoveredDevicesForTesting(devices: List<Send2TVDevice>) {
        // Sets only the flow, so mapDevices may no longer match the emitted list.
        _discoveredDevices.value = devices
    }
}
