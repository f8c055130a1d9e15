/*
 * Declares a suspending contract for driving a media player: lifecycle, transport controls, source
 * and preload setup, quality and track choice, and queries of its current state. Because every
 * member suspends, callers must invoke them from a coroutine.
 */
package player

import app.playback.PlaybackErrorCode
import app.playback.Track
import app.playback.VideoSource
import quality.VideoQuality

interface Player2 {
    suspend fun start()
    /**
     * Both arguments default to null, so stop() can be called with no error details.
     */
    suspend fun stop(error: PlaybackErrorCode? = null, messageError: String? = null)
    /**
     * Unless told otherwise, destroying the player also closes its dispatcher queue.
     */
    suspend fun destroy(closePlayerDispatcherQueue: Boolean = true)
    suspend fun play(playbackOrigin: String)
    suspend fun pause()
    suspend fun resume()
    suspend fun preload(itemsToPreload: List<VideoSource>)
    suspend fun isReady(): Boolean
    suspend fun setVideoSource(videoSource: VideoSource)
    suspend fun isPaused(): Boolean
    suspend fun isPlaying(): Boolean
    suspend fun setQuality(quality: VideoQuality)
    /**
     * Track lists, duration and position are nullable, so callers must handle a null result.
     */
    suspend fun getAudioTracks(): List<Track>?
    suspend fun isSeeking(): Boolean
    suspend fun getDuration(): Long?
    suspend fun prepare()
    suspend fun clearPlayback()
    suspend fun getSubtitleTracks(): List<Track>?
    suspend fun selectTrack(index: Int)
    suspend fun seekTo(timestampMs: Long)
    suspend fun getPosition(): Long?
    suspend fun skipNext()
    suspend fun selectItem(index: Int)
    suspend fun addExternalSubtitle(url: String, index: Int, subtitleId: Int)
}
