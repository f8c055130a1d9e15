/*
 * Declares a standalone contract for one video player, covering source and setup, view and
 * surface, playback, position and duration queries, quality, preloading, control visibility,
 * teardown and a stream of playback updates. It does not extend PlayerControls, so its members are
 * separate from that interface even where the names overlap.
 */
package app.player4

import app.extensions.PlaybackUpdate
import app.playback.VideoSource
import com.melvero.mca.gvpclient.model.interfaces.Video
import io.reactivex.Observable
import quality.VideoQuality

interface VideoPlayerControls {
    suspend fun isLiveStream(): Boolean
    /**
     * The callback type is nullable, so passing null is allowed by the signature.
     */
    suspend fun setOnContentExpired(onContentExpired: (() -> Unit)?)
    suspend fun setVideoSource(videoSource: VideoSource)
    suspend fun initialize()
    suspend fun attachView()
    suspend fun detachView()
    fun releaseSurface()
    suspend fun start()
    suspend fun resume()
    suspend fun pause()
    suspend fun stopPlayback()
    suspend fun getPositionMs(): Long
    suspend fun getDurationMs(): Long
    suspend fun isPlaying(): Boolean
    suspend fun isPaused(): Boolean
    suspend fun setQuality(quality: VideoQuality)
    /**
     * Unlike the PlayerControls version, this has no default body, so every implementer must
     * supply one.
     */
    suspend fun preloadVideos(itemsToPreload: List<VideoSource>)
    fun hideControls()
    fun showControls()
    /** Whether the progress ticks run: from showControls() until hideControls(). */
    fun isProgressRunning(): Boolean
    suspend fun isAdPlaying(): Boolean
    fun clearListeners()
    suspend fun playNext()
    suspend fun prepare()
    suspend fun release(inmediately: Boolean)
    suspend fun reset()
    suspend fun destroy()
    fun getStateFlow(): Observable<PlaybackUpdate>
    suspend fun restart()
    suspend fun retry()
    fun hasVideoLoaded(): Boolean
    /**
     * Callers may omit first, and it is then true; overrides cannot declare a different default,
     * because Kotlin keeps the interface's default.
     */
    suspend fun updateCurrentVideo(video: Video, first: Boolean = true)
}
