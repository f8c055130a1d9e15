/*
 * Classifies display devices by remote type or manufacturer, and sorts device lists by name.
 */
@file:JvmName("Send2TVDisplayDeviceKt")

package com.melvero.mca.go.send2tv.models

import com.melvero.mca.go.send2tv.api.discover.RemoteType

fun Send2TVDisplayDevice.isChromecast(): Boolean {
    return type == RemoteType.CHROMECAST
}

fun Send2TVDisplayDevice.isFireTV(): Boolean {
    // This is an exact, case-sensitive match, so only the manufacturer "Amazon" counts.
    return manufacturer == "Amazon"
}

fun Send2TVDisplayDevice.isSTB(): Boolean {
    return type == RemoteType.STB
}

/** Sort by device name */
fun List<Send2TVDisplayDevice>.sortDevicesByName() = this.sortedWith { d1, d2 ->
    compareValues(d1.name, d2.name)
}
