/*
 * Merges devices found by a DIAL discoverer and a media-route (Cast) discoverer into one stream of
 * devices that content can be sent to. Whenever either source emits, both latest lists are joined
 * and grouped by type. They then go through a Wi-Fi check, a merge of entries sharing an IP
 * address, and a filter that keeps STB entries only when their DIAL service reports an enabled
 * Graphene application. discover() asks both discoverers to search, but only while on Wi-Fi.
 */
package com.melvero.mca.go.send2tv.repository.discover

import androidx.mediarouter.media.MediaRouter
import arrow.core.getOrElse
import arrow.core.None
import arrow.core.Some
import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.data.utils.getGrapheneSync
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.NoConectivity
import com.melvero.mca.go.send2tv.log.Send2TVLog
import app.network.ConnectionStateMonitor
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent

internal class Send2TVDiscovererImpl(private val dialDiscoverer: Discoverer<ConnectableDevice>
                            ,private val ccDiscoverer: Discoverer<MediaRouter.RouteInfo>
                            ,private val connectionStateMonitor: ConnectionStateMonitor
                            ,private val errorPoster: ErrorPoster): Send2TVDiscoverer, KoinComponent {

    /**
     * The DIAL discoverer comes first, so discover() starts it before the Cast one.
     */
    private val discoverers by lazy { listOf(dialDiscoverer, ccDiscoverer) }

    /**
     * combine emits nothing until both sources have emitted at least once. Devices whose type is
     * neither STB nor CHROMECAST are dropped by the lookup below.
     */
    override val discoveredDevices =
            dialDiscoverer.discoveredDevices
                    .combine(ccDiscoverer.discoveredDevices) { dial, cc ->
                        (dial + cc).groupBy{it.type}
                    }
                    .map { groupedAndMappedDevices ->
                        Send2TVLog.d("discovered devices by type: $groupedAndMappedDevices")
                        getCompatibleDiscoveredDevices(
                                groupedAndMappedDevices[RemoteType.STB]?: emptyList(),
                                groupedAndMappedDevices[RemoteType.CHROMECAST]?:emptyList())
                    }.catch {
                        // catch ends the upstream, so after this empty list the stream emits no
                        // further device lists.
                        errorPoster.postError(it)
                        emit(listOf())
                    }


    suspend fun getCompatibleDiscoveredDevices(dialDevices: List<Send2TVDevice>, ccDevices: List<Send2TVDevice>): List<Send2TVDevice> {
        // Off Wi-Fi, the result is empty no matter what was discovered.
        if(!connectionStateMonitor.isOnWifi()) {
            return emptyList()
        }

        // Merging before filtering means an STB that shares its IP with a Chromecast becomes
        // CHROMECAST and skips the Graphene check.
        val uniqueDevices = mergeDevicesWithSameIp(dialDevices+ccDevices)
        val uniqueVerifiedDevices = uniqueDevices.filter {
            if(it.type == RemoteType.STB){
                // An STB with no entry in mapDevices counts as unverified and is dropped.
                val device = dialDiscoverer.mapDevices[it]
                device?.hasGrapheneApplication() ?:false
            }
            else{
                true
            }
        }

        Send2TVLog.d("obtainCurrentValue discovered devices: ${uniqueDevices.size} (with capabilities: ${uniqueVerifiedDevices.size})")

        return uniqueVerifiedDevices
    }

    /**
     * groupBy never yields an empty group, so reduce always has at least one device to work on.
     * Example: an STB named "Living room" and an unnamed Chromecast on the same IP give the
     * Chromecast id, the name "Living room" and the type CHROMECAST.
     */
    private fun mergeDevicesWithSameIp(devices: List<Send2TVDevice>): List<Send2TVDevice> {
        val groupedDevices = devices.groupBy { it.ipAddress }

        return groupedDevices.map { (_, devices) ->
            devices.reduce { device1, device2 ->
                val newId = if (device1.type == RemoteType.CHROMECAST) {
                    device1.id // Use Chromecast ID if device1 is a Chromecast
                } else if (device2.type == RemoteType.CHROMECAST) {
                    device2.id // Use Chromecast ID if device2 is a Chromecast
                } else {
                    device1.id // Keep device1.id if neither is a Chromecast
                }
                // With three or more entries the fold runs left to right, so the first non-empty
                // name wins. The same goes for manufacturer and model.
                val newName = device1.name.ifEmpty{device2.name}
                val newType = if (device1.type == RemoteType.CHROMECAST || device2.type == RemoteType.CHROMECAST) RemoteType.CHROMECAST else RemoteType.STB
                val ipAddress = device1.ipAddress
                val newManufacturer = device1.manufacturer.ifEmpty { device2.manufacturer }
                val newModel = device1.model.ifEmpty { device2.model }

                return@reduce Send2TVDevice(newId, newName, newType, ipAddress, newManufacturer, newModel)
            }
        }
    }

    /**
     * This is true only when a DIAL service exists, the Graphene query succeeds, the enabled flag
     * is true and the reported name is exactly "Graphene". Any missing piece yields false.
     */
    suspend fun ConnectableDevice.hasGrapheneApplication(): Boolean{
        val result = when (val dialService = getDialService()) {
            is None -> false
            is Some -> when (val grapheneResult = dialService.t.getGrapheneSync()) {
                is Try.Failure -> false
                is Try.Success -> {
                    val graphene = grapheneResult.value
                    // an unset "enabled" flag counts as disabled
                    val enabled = when (val additionalData = graphene.additionalData) {
                        is None -> false
                        is Some -> additionalData.t.enabled.getOrElse { false }
                    }
                    enabled && when (val name = graphene.name) {
                        is None -> false
                        is Some -> name.t == "Graphene"
                    }
                }
            }
        }
        return result
    }

    override suspend fun discover() {
        if(!connectionStateMonitor.isOnWifi()) {
            // Discovery is skipped entirely and the caller learns of it only through the posted
            // error.
            errorPoster.postError(NoConectivity("The network connection has been lost"))
            return
        }
        discoverers.forEach {
            it.discover()
        }
    }
}
