/*
 * Converts Send2TV devices into analytics records, taking manufacturer, model and id from the
 * discovered device with the same id, or from the given device when none matches.
 */
package com.melvero.mca.go.send2tv.analytics

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import org.koin.core.context.GlobalContext

fun List<Send2TVDevice>.toAnalyticsSend2TVDeviceList(): List<AnalyticsSend2TVDevice> =
	map { device -> device.toAnaliticsSend2TVDevice() }

fun Send2TVDevice.toAnaliticsSend2TVDevice(): AnalyticsSend2TVDevice {
	// Resolves the discovery component from the global Koin container, so Koin must be started
	// before this runs.
	val discovering: Send2TVDiscovering = GlobalContext.get().get()
	val foundDevice = discovering.currentDiscoveredDevices.firstOrNull { it.id == id } ?: this
	return AnalyticsSend2TVDevice(foundDevice.manufacturer, foundDevice.model, foundDevice.id)
}
