/*
 * Converts a media router route into a Send2TVDevice by reading the cast device stored in the
 * route's extras bundle.
 */
package com.melvero.mca.go.send2tv.data.utils

import androidx.mediarouter.media.MediaRouter

import arrow.core.Option

import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

fun MediaRouter.RouteInfo.toSend2TVDevice(): Option<Send2TVDevice?> {
    // Null when the route has no extras or the bundle holds no cast device, since
    // CastDevice.getFromBundle returns null in that case.
    val castDevice = extras?.let {
        CastDevice.getFromBundle(it)
    }?.toSend2TVDevice()
    
    // The result is always Some, holding null when no cast device was found.
    return Option.just(castDevice)
}

/**
 * Manufacturer is always empty for cast devices.
 */
fun CastDevice.toSend2TVDevice() = Send2TVDevice(
    id = deviceId,
    name = friendlyName,
    type = RemoteType.CHROMECAST,
    ipAddress = inetAddress.hostAddress,
    manufacturer = "",
    model = modelName
)
