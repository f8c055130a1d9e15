/*
 * Renders a Cast MediaLoadOptions as a multi-line, human-readable block for logging, one labelled
 * line per option.
 */
@file:JvmName("Send2TVLaunchImplChromeCastKt")

package com.melvero.mca.go.send2tv.utils.launch

import com.google.android.gms.cast.MediaLoadOptions

fun MediaLoadOptions.log(): String = buildString {
    appendLine("---- MediaLoadOptions ----")
    appendLine("Autoplay: ${this@log.autoplay}")
    appendLine("Play Position: ${this@log.playPosition} ms")
    appendLine("Playback Rate: ${this@log.playbackRate}")
    // Nullable fields print as "None" instead of "null", so an absent track list stays
    // distinguishable from an empty one, which prints as a blank value.
    appendLine("Active Track IDs: ${this@log.activeTrackIds?.joinToString(", ") ?: "None"}")
    appendLine("Credentials: ${this@log.credentials ?: "None"}")
    appendLine("Credentials Type: ${this@log.credentialsType ?: "None"}")
    appendLine("Custom Data: ${this@log.customData?.toString() ?: "None"}")
    appendLine("--------------------------")
}
