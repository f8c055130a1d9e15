/*
 * Logs the device map built on each route refresh: one line per entry with name, model and type,
 * between two log calls.
 */
@file:JvmName("ChromeCastDiscovererKt")

package com.melvero.mca.go.send2tv.data.discover.chromecast

import androidx.mediarouter.media.MediaRouter

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.log.Send2TVLog

internal fun Map<Send2TVDevice, MediaRouter.RouteInfo>.log() {
    Send2TVLog
    entries.forEach {
        Send2TVLog
        it.key.name
        it.key.model
        it.key.type.toString()
    }
    Send2TVLog
}
