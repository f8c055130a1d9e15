/*
 * Helpers that turn configured bitrates into caps, where an invalid value or a missing source
 * means Long.MAX_VALUE.
 */
package app.bitrate

import app.playback.BitrateConfiguration
import app.playback.VideoSource
import quality.VideoQuality

internal fun Long.toBitrateOrMax(): Long {
    return if (isValidBitrate()) this else Long.MAX_VALUE
}

internal fun BitrateConfiguration.selectBitrate(
    videoSource: VideoSource?,
    qualitySelector: (VideoSource) -> VideoQuality
): Long {
    return videoSource?.let { getMaxBitrate(qualitySelector(it), videoSource.streamType) }
        ?.toBitrateOrMax() ?: Long.MAX_VALUE
}

/**
 * Zero counts as valid. Only negative values are replaced by Long.MAX_VALUE.
 */
internal fun Long.isValidBitrate(): Boolean {
    return this > -1
}
