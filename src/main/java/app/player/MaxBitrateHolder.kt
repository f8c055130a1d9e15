package app.player

/**
 * Holds the current maximum bitrate setting.
 */
class MaxBitrateHolder {
    /**
     * Long.MAX_VALUE stands for no limit until a caller sets a value.
     */
    var maxBitrate: Long = Long.MAX_VALUE
}
