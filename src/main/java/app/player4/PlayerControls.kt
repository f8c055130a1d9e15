package app.player4

import app.extensions.PlaybackUpdate
import app.playback.VideoSource
import io.reactivex.Observable
import quality.VideoQuality

/**
 * Contract for a video player and its related playback lifecycle.
 */
interface PlayerControls {
    // region Playback lifecycle
    /**
     * Resets the player to a clean state.
     */
    suspend fun resetPlayer()

    /**
     * Starts playback.
     */
    suspend fun startPlayback()

    /**
     * Plays the current content.
     */
    suspend fun play()

    /**
     * Pauses the current content.
     */
    suspend fun pause()

    /**
     * Stops playback and optionally releases related resources.
     *
     * @param stopRemoteContent Indicates whether remote playback should also stop.
     * @param destroyLocalPlayer Indicates whether the local player instance must be destroyed.
     * @param hasToClosePlayerView Indicates whether the player view must be closed.
     */
    suspend fun stop(
        stopRemoteContent: Boolean = false,
        destroyLocalPlayer: Boolean = true,
        hasToClosePlayerView: Boolean = true,
    )

    /**
     * Releases the native player instance.
     */
    fun releasePlayer()

    /**
     * Clears the player and related resources.
     */
    fun clear()
    // endregion

    // region Surface and overlay
    /**
     * Attaches the player surface.
     */
    suspend fun attachSurface()

    /**
     * Detaches the player surface.
     */
    suspend fun detachSurface()

    /**
     * Refreshes the player surface or its rendering.
     */
    suspend fun refresh()

    /**
     * Hides the player overlay.
     */
    suspend fun hideOverlay()
    // endregion

    // region Playback control and state
    /**
     * Returns whether the player is currently buffering.
     */
    suspend fun isBuffering(): Boolean

    /**
     * Returns the current video quality.
     */
    suspend fun getQuality(): VideoQuality?

    /**
     * Returns whether playback is currently paused.
     */
    suspend fun isPaused(): Boolean

    /**
     * Returns whether playback is currently active.
     */
    suspend fun isPlaying(): Boolean

    /**
     * Mutes the player.
     */
    suspend fun mute()

    /**
     * Unmutes the player.
     */
    suspend fun unmute()

    /**
     * Returns the current playback position, in milliseconds.
     */
    suspend fun getPositionMs(): Long

    /**
     * Returns the player state stream.
     */
    fun getPlayerState(): Observable<PlaybackUpdate>
    // endregion

    // region Screen presentation
    /**
     * Enters fullscreen mode.
     */
    suspend fun enterFullscreen()

    /**
     * Exits fullscreen mode.
     */
    suspend fun exitFullscreen()

    /**
     * Returns whether fullscreen mode is active.
     */
    suspend fun isFullscreen(): Boolean
    // endregion

    // region Preloading and content updates
    /**
     * Preloads the given video sources; does nothing by default.
     *
     * @param itemsToPreload Video sources to preload.
     */
    suspend fun preloadVideos(itemsToPreload: List<VideoSource>) {}

    /**
     * Restarts the current video.
     */
    suspend fun restartVideo()

    /**
     * Starts the current content on this player.
     */
    suspend fun launchContent()

    /**
     * Moves playback to the session's current played position.
     */
    suspend fun seekToCurrentPlayedPosition()
    // endregion
}
