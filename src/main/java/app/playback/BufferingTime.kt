/*
 * Groups three buffer durations in milliseconds, each defaulting to -1 when not given.
 */
package app.playback

data class BufferingTime(
    val bufferForPlaybackMs: Int = -1,
    val maxBufferMs: Int = -1,
    val bufferForPlaybackAfterRebufferMs: Int = -1,
)
