/*
 * Holds tuning values for buffering, bitrate, request timeouts, retries, quality switching and
 * frame rate. Its function fields run at each call, so they give current values rather than a
 * snapshot taken at construction.
 */
package app.playback

/**
 * isOnLive is the only var, so its lambda can be replaced after construction; by default it always
 * returns true.
 */
data class PlaybackConfiguration(
    val dashBufferingTime: BufferingTime,
    val hlsBufferingTime: BufferingTime,
    val bitrateConfig: BitrateConfiguration,
    val drmRequestTimeout: Long,
    val manifestRequestTimeout: Long,
    val drmMinRetryTimes: Int,
    val manifestMinRetryTimes: Int,
    val fragmentMinRetryTimes: Int,
    val minDurationForQualityIncreaseMs: Int,
    val maxDurationForQualityDecreaseMs: Int,
    val bufferedFractionToLiveEdgeForQualityIncrease: Float,
    val exoplayerAsyncModeEnabled: Boolean,
    val maxVideoFrameRate: Int,
    val manifestPreload: Boolean,
    val presentationDelay: Int = -1,
    val isD2P3GEnabled: () -> Boolean,
    val getNowTimestampMs: () -> Long,
    var isOnLive: () -> Boolean = { true },
    val getUrlPlaceholder: () -> String,
    val getPlaybackIdCached: () -> String = { "" },
) {
    companion object {

    }
}
