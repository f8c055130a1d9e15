/*
 * Helpers around RemoteType and devices: checks on the kind, running one of three lambdas chosen
 * by the kind, and conversion to the display model.
 */
@file:JvmName("Send2TVDeviceKt")

package com.melvero.mca.go.send2tv.api.discover

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice

internal fun RemoteType.isCC() = this == RemoteType.CHROMECAST

internal fun RemoteType.isSTB() = this == RemoteType.STB

/**
 * A null receiver runs noCommand, and the values returned by the other two lambdas are discarded.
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
 * Uses the same dispatch as launchCommand, but the branch lambdas may suspend, so it must be
 * called from a coroutine.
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

/**
 * Leaves out ipAddress and model.
 */
internal fun Send2TVDevice.toSend2TVDisplayDevice(): Send2TVDisplayDevice {
    return Send2TVDisplayDevice(
        id = id,
        name = name,
        type = type,
        manufacturer = manufacturer
    )
}

/**
 * Any None value counts as not STB.
 */
internal fun Option<RemoteType>.isSTB(): Boolean =
    when(this){
        is None -> false
        is Some -> this.t.isSTB()
    }
