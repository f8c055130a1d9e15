/*
 * Contract for capping a target bitrate using a bitrate configuration and an optional video
 * source.
 */
package app.bitrate

import app.playback.BitrateConfiguration
import app.playback.VideoSource

interface BitrateLimiter {

    fun limitBitrate(
        targetBitrate: Long,
        bitrateConfig: BitrateConfiguration,
        videoSource: VideoSource?
    ): Long
}
