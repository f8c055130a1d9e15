/*
 * Receives player events: readiness, buffering, playback state, seeks, stream and quality changes,
 * and errors. PlayerController calls two of them directly.
 */
package player

import app.errors.ErrorType

public interface PlayerListener {

    public fun onPlayerReady()

    public fun onBufferingEnded()

    public fun onBufferingStarted()

    public fun onPlaybackStarted()

    public fun onPlaybackPaused()

    public fun onPlaybackFinished()

    public fun onPlaybackReset()

    public fun onSeekCompleted()

    public fun onStreamChanged()

    public fun onQualityChanged(qualityAsBps: Int)

    /**
     * Callers may omit sendAnalyticsEvent, which defaults to true, and throwable.
     */
    public fun onErrorEvent(
        errorType: ErrorType,
        errorCode: String,
        stopPlayer: Boolean,
        extra: String?,
        statusCode: Int,
        sendAnalyticsEvent: Boolean = true,
        throwable: Throwable? = null
    )
}
