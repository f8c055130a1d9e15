/*
 * Closed set of playback progress states: a bare current time, an unknown position, or progress
 * paired with a duration in milliseconds.
 */
package app.cast.playback

sealed class PlaybackProgress {

    data class StreamProgress(val currentTime: Long): PlaybackProgress() {
        override fun toString(): String = "StreamProgress(currentTime=$currentTime)"
    }

    /**
     * Prints as Unknown rather than its class name.
     */
    data object UnknownProgress: PlaybackProgress() {
        override fun toString(): String = "Unknown"
    }

    data class ProgressUpdated(val progressMs: Long, val durationMs: Long): PlaybackProgress() {
        override fun toString(): String = "ProgressUpdated(progressMs=$progressMs, durationMs=$durationMs)"
    }
}
