/*
 * Builds analytics device records, taking manufacturer, model and id from the discovery service's
 * current device with the same id, or from the device itself when none matches.
 */
package com.melvero.mca.go.send2tv.models

import app.security.ContextHolder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering

fun Send2TVDevice.toAnaliticsSend2TVDevice() : AnalyticsSend2TVDevice {
    val discoveredDevice = ContextHolder.getInstance().get<Send2TVDiscovering>()
        .currentDiscoveredDevices.find { device -> device.id == this.id } ?: this
    return AnalyticsSend2TVDevice (
        manufacturer = discoveredDevice.manufacturer,
        modelName = discoveredDevice.model,
        udn = discoveredDevice.id)
}

/**
 * Keeps the input order and size, looking up each device on its own.
 */
fun List<Send2TVDevice>.toAnalyticsSend2TVDeviceList() = map { it.toAnaliticsSend2TVDevice() }
