/*
 * Converts launch parameters into a concrete set-top-box command, choosing live, VOD or recording
 * from the "type" field of customData. The checks run in that order. Each command gets the content
 * pid and the start time. VOD and recording commands also get a parental PIN when one is present.
 */
@file:JvmName("Send2TVLaunchImplSTBKt")

package com.melvero.mca.go.send2tv.utils.launch

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchLive
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchRecording
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchVOD
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.toMilliseconds
import org.json.JSONObject

/**
 * An absent time means a start of 0.
 */
internal fun Option<Long>.getTime(): Long =
    getOrElse { 0 }

internal fun Option<out JSONObject>.getJSONObject(): JSONObject? = orNull()

internal fun Option<out Send2TVLauncherMetadata>.getMetadata(): Send2TVLauncherMetadata? = orNull()

/**
 * Missing metadata gives an empty pid, not the "-1" used by the launch check.
 */
internal fun Option<out Send2TVLauncherMetadata>.getContentPid(): String = getMetadata()?.pid ?: ""

internal fun Send2TVLaunchParamsBuilder.toLaunchBuilder(): CommandBuilder =
    when {
        customData.isLive() -> {
            LaunchLive().also {
                it.setChannelId(this.metadata.getContentPid())
                // Live start goes through toMilliseconds, while VOD and recording pass the stored
                // value as is.
                it.setStart(this.time.getTime().toMilliseconds())
            }
        }

        customData.isVod() -> {
            LaunchVOD().also {
                it.setContentlId(this.metadata.getContentPid())
                it.setIsTrailer(customData.isTrailer())
                it.setStart(this.time.getTime())
                // The PIN is set only when the option holds a value. With None the command keeps
                // its own default.
                when (val pin = pinCode) {
                    is None -> Unit
                    is Some -> it.setParentalPin(pin.t)
                }
            }
        }

        customData.isRecording() -> {
            LaunchRecording().also {
                it.setContentlId(this.metadata.getContentPid())
                it.setStart(this.time.getTime())
                when (val pin = pinCode) {
                    is None -> Unit
                    is Some -> it.setParentalPin(pin.t)
                }
            }
        }
        else -> throw NoClassDefFoundError("No valid ContentLauncher defined")
    }
