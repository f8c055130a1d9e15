@file:JvmName("Send2TVDeviceKt")

package com.melvero.mca.go.send2tv.api.discover

import b4.e_2
import b4.f_2
import b4.i_2

import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice

internal fun RemoteType.isCC() = this == RemoteType.CHROMECAST

internal fun RemoteType.isSTB() = this == RemoteType.STB

/**
 * The receiver may be null, which runs noCommand. Command results are discarded, so any return
 * type fits.
 */
internal fun RemoteType?.launchCommand(
    ccCommand: () -> Any,
    stbCommand: () -> Any,
    noCommand: () -> Unit
){
    when (this) {
        RemoteType.CHROMECAST -> ccCommand()
        RemoteType.STB -> stbCommand()
        else -> noCommand()
    }
}

/**
 * Suspending form of launchCommand. Only the device commands may suspend; noCommand is a plain
 * lambda.
 */
suspend fun RemoteType?.launchCommandSuspend(
    ccCommand: suspend () -> Any,
    stbCommand: suspend () -> Any,
    noCommand: () -> Unit
){
    when (this) {
        RemoteType.CHROMECAST -> ccCommand()
        RemoteType.STB -> stbCommand()
        else -> noCommand()
    }
}

internal fun Send2TVDevice.toSend2TVDisplayDevice(): Send2TVDisplayDevice {
    return Send2TVDisplayDevice(
        id = id,
        name = name,
        type = type,
        manufacturer = manufacturer
    )
}

/**
 * Any e_2 value counts as not STB.
 */
internal fun f_2<RemoteType>.isSTB(): Boolean =
    when(this){
        is e_2 -> false
        is i_2 -> this.f().isSTB()
    }
