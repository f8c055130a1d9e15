@file:JvmName("Send2TVLaunchImplSTBKt")

package com.melvero.mca.go.send2tv.utils.launch

import b4.Default
import b4.Failure
import b4.Success
import b4.valueOrDefault
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchLive
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchRecording
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchVOD
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.toMilliseconds
import org.json.JSONObject

/**
 * A missing time becomes 0.
 */
internal fun Default<Long>.getTime(): Long =
    valueOrDefault { 0 }

internal fun Default<out JSONObject>.getJSONObject(): JSONObject? = value()

internal fun Default<out Send2TVLauncherMetadata>.getMetadata(): Send2TVLauncherMetadata? = value()

/**
 * A missing metadata gives "" here, not the "-1" used by Send2TVLaunchImplSTB.
 */
internal fun Default<out Send2TVLauncherMetadata>.getContentPid(): String = getMetadata()?.pid ?: ""

/**
 * The checks run in order live, vod, recording. A missing or unknown "type" throws
 * NoClassDefFoundError, an Error that catch (e: Exception) does not catch.
 */
internal fun Send2TVLaunchParamsBuilder.toLaunchBuilder(): CommandBuilder =
    when {
        customData.isLive() -> {
            LaunchLive().also {
                it.channelId = this.metadata.getContentPid()
                // Only live converts the time with toMilliseconds(); VOD and recording pass the
                // raw value.
                it.start = this.time.getTime().toMilliseconds()
            }
        }

        customData.isVod() -> {
            LaunchVOD().also {
                it.contentlId = this.metadata.getContentPid()
                it.isTrailer = customData.isTrailer()
                it.start = this.time.getTime()
                when (val pin = pinCode) {
                    is Success -> Unit
                    is Failure -> it.parentalPin = pin.value
                }
            }
        }

        customData.isRecording() -> {
            LaunchRecording().also {
                it.contentlId = this.metadata.getContentPid()
                it.start = this.time.getTime()
                when (val pin = pinCode) {
                    is Success -> Unit
                    is Failure -> it.parentalPin = pin.value
                }
            }
        }
        else -> throw NoClassDefFoundError("No valid ContentLauncher defined")
    }
