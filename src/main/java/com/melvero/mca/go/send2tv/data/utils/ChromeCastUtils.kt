package com.melvero.mca.go.send2tv.data.utils

import androidx.mediarouter.media.MediaRouter

import result.DefaultValues
import result.ResultFactory

import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

/**
 * Null when the route has no extras or its extras hold no cast device; that null is still wrapped
 * in a result.
 */
fun MediaRouter.RouteInfo.toSend2TVDevice(): DefaultValues<Send2TVDevice?> {
    val castDevice = extras?.let {
        CastDevice.getFromBundle(it)
    }?.toSend2TVDevice()
    
    return ResultFactory.of(castDevice)
}

/**
 * Port is always empty for cast devices.
 */
fun CastDevice.toSend2TVDevice() = Send2TVDevice(
    deviceId = deviceId,
    name = friendlyName,
    remoteType = RemoteType.CHROMECAST,
    ip = inetAddress.hostAddress,
    port = "",
    deviceType = modelName
)
