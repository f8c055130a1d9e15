package app.player4

import app.extensions.PlaybackUpdate
import com.melvero.mca.common.domain.player.CodecType
import io.reactivex.Observable
import quality.VideoQuality

/**
 * Contract for controlling a player session and the detailed playback API used by the app.
 */
interface PlayerControl {
    // region Content lifecycle
    /**
     * Prepares the player for content display.
     */
    suspend fun onReady()

    /**
     * Starts playback.
     */
    suspend fun onStart()

    /**
     * Resumes playback.
     */
    suspend fun onResume()

    /**
     * Stops playback.
     */
    suspend fun onStop()

    /**
     * Handles playback complete.
     */
    suspend fun onComplete()

    /**
     * Handles a player error.
     */
    suspend fun onError()

    /**
     * Sets the PIN value.
     */
    suspend fun setPinCode(value: String)
    // endregion

    // region Representation and state
    /**
     * Returns the current video quality.
     */
    suspend fun getCurrentQuality(): VideoQuality?

    /**
     * Returns whether the player is loaded with content.
     */
    fun isLoaded(): Boolean

    /**
     * Returns whether the player is mirroring playback to a remote device.
     */
    suspend fun isCasting(): Boolean

    /**
     * Configures automatic playback.
     */
    suspend fun setAutoplay()

    /**
     * Sets the playback volume.
     */
    suspend fun setVolume()

    /**
     * Mutes playback.
     */
    suspend fun setMuted()

    /**
     * Returns whether the player is muted.
     */
    suspend fun isMutedState(): Boolean

    /**
     * Returns whether playback is active.
     */
    suspend fun isPlaying(): Boolean

    /**
     * Moves the playback position by an offset from the current position.
     *
     * @param offsetFromCurrentPositionInSeconds Offset from the current position, in seconds.
     */
    suspend fun setPosition(offsetFromCurrentPositionInSeconds: Long)

    /**
     * Returns the player state stream.
     */
    fun getPlayerStateFlow(): Observable<PlaybackUpdate>
    // endregion

    // region Control
    /**
     * Stops playback.
     *
     * @param stopRemoteContent Indicates whether remote playback should also stop.
     * @param destroyLocalPlayer Indicates whether the local player instance must be destroyed.
     * @param hasToClosePlayerView Indicates whether the player view must be closed.
     * @param sendAnalyticsEvent Indicates whether an analytics event must be sent.
     */
    suspend fun stopPlayback(
        stopRemoteContent: Boolean = false,
        destroyLocalPlayer: Boolean = true,
        hasToClosePlayerView: Boolean = true,
        sendAnalyticsEvent: Boolean = true
    )

    /**
     * Plays the current content.
     */
    suspend fun play()

    /**
     * Pauses the current content.
     */
    suspend fun pause()

    /**
     * Moves the playback position forward or backward.
     *
     * @param offsetFromCurrentPositionInSeconds Offset from the current position, in seconds.
     */
    suspend fun seekRelative(offsetFromCurrentPositionInSeconds: Long)

    /**
     * Moves the playback position to an exact value.
     *
     * @param progressFromStartTimeInSeconds Target position, measured from the start, in seconds.
     */
    suspend fun seekTo(progressFromStartTimeInSeconds: Long)

    /**
     * Skips forward.
     */
    suspend fun skipForward()

    /**
     * Moves live playback back to the live position.
     */
    suspend fun goLive()

    /**
     * Enters fullscreen mode.
     */
    suspend fun enterFullscreenMode()

    /**
     * Exits fullscreen mode.
     */
    suspend fun exitFullscreenMode()
    // endregion

    // region Settings
    /**
     * Sets the playback speed.
     */
    suspend fun setSpeed()

    /**
     * Sets the looping mode.
     */
    suspend fun setLooping()

    /**
     * Sets the codec to use.
     *
     * @param value Codec identifier.
     * @param codecType Codec type.
     */
    suspend fun setCodec(value: String, codecType: CodecType)
    // endregion
}
