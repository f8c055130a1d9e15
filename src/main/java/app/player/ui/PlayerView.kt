package app.player.ui

import app.actions.PopoverData
import android.view.MotionEvent
import android.view.View
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import player.content.PlaybackLocation
import player.content.ContentType2

/**
 * Contract that defines the set of commands to control the player view
 */
interface PlayerView {
    /**
     * Show the buffering indicator
     */
    fun showBuffering()
    fun hideLoading()

    /**
     * @return
     * Returns whether the player is ready
     */
    fun isPlayerReady(): Boolean

    /**
     * Hide the player controls in a delayed period of time
     */
    fun hideControlsDelayed()

    /**
     * Hide the player controls now
     */
    fun hideControls()

    /**
     * Hide the subtitles in the player
     */
    fun hideSubtitles()

    /**
     * Update the progress timeline
     * @param duration
     * Indicates the real duration of the playable content
     * @param position
     * Indicates the real position of the playable content
     */
    fun updateProgress(duration: Long, position: Long)

    /**
     * Shows the next item
     */
    fun showNextItem(playableItem: PlayableItem?)

    /**
     * Shows the related content
     */
    fun showRelatedContent(
        relatedContentList: List<GenericCoverItem>, userRights: List<UserRight>?,
        nowLiveSchedule: LiveSchedule?
    )

    /**
     * Shows the EndScreen with the replay button
     */
    fun showReplay()

    /**
     * Shows the EndScreen
     */
    fun showEnded()

    /**
     * Shows the end screen
     */
    fun showEndScreen()

    /**
     * Hide the end screen
     */
    fun hideEndScreen()

    /**
     * A separate contract member from setErrorShown, although both take the same Boolean.
     */
    fun setErrorVisible(isErrorShown: Boolean)

    /**
     * Indicates if the error screen is shown
     */
    fun setErrorShown(isErrorShown: Boolean)

    /**
     * Indicates if the volume is muted
     */
    fun setVolumeMuted(volumeIsMuted: Boolean)

    /**
     * Set the PlaybackLocation
     */
    fun setPlaybackLocation(playbackLocation: PlaybackLocation)

    fun showSend2TV()

    /**
     * The VoD and live variants take the same PlayableItem type; the caller chooses which one
     * applies.
     */
    fun setVoDSend2TVView(playableItem: PlayableItem?)

    fun setLiveSend2TVView(playableItem: PlayableItem?)

    /**
     * Set when the player is in bingeWatching state
     */
    fun setBingeWatchingEnabled(enable: Boolean)

    fun isFullScreen(): Boolean
    fun isLive(): Boolean

    /**
     * Used to store the minimum value of the timeline
     */
    fun setMinPosition(minPositionInSeconds: Long)

    /**
     * Check if the Volume is muted
     */
    fun isAudioMuted(): Boolean

    fun isPlaying(): Boolean

    /**
     * Reset the ui to the initial state
     */
    fun reset()

    /**
     * Indicates the player is showing the controls
     */
    fun isControlsVisible(): Boolean

    /**
     * Indicates the visibility of the player
     */
    fun isVisible(): Boolean

    /**
     * Nothing is returned, so an implementation cannot report the event as consumed.
     */
    fun handleTouchEvent(event: MotionEvent)

    /**
     * Update the audio and subtitle tracks
     */
    fun setAudioAndSubtitleTracks(
        audioCodecIsDolby: Boolean,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType?,
        audioActionItemList: List<PopoverData>?,
        subtitleCodeTrackSelected: String?,
        subtitleActionItemList: List<PopoverData>?
    )

    /**
     * Sets the lineUp channels
     */
    fun setLineUp(lineUp: List<LineUpItem>?)

    fun isCastAvailable(): Boolean

    /**
     * Set the mode of the player
     */
    fun setPlayerMode(playerMode: ContentType2)


    /**
     * Show the track selection to allow the user to modify the audio and subtitle track
     */
    fun showTrackSelection()

    /**
     * Takes the same arguments as PlayerListener.showLiveInfo.
     */
    fun showLiveLineUp(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?)

    /**
     * Set the click listener for binge watching
     */
    fun setBingeWatchingCallback(onClickListener: View.OnClickListener?)

    fun showSubtitles()
    fun showSubtitles2()
    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus)

    fun setMuted(mute: Boolean)

    fun showVodItem(playableItem: PlayableItem?)
    fun showMessage(message: String)
    fun showLiveProgress(liveSchedule: LiveSchedule?, positionInSeconds: Long)
    /**
     * positionSeconds is in seconds, like positionInSeconds in showLiveProgress.
     */
    fun showLiveSeek(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem, positionSeconds: Long)
    fun refresh()
    fun isMuted(): Boolean
    fun isBingeWatching(): Boolean
    fun showLineUpItem(lineUpItem: LineUpItem?)
    /**
     * Any of the arguments may be null, so implementations must handle their absence.
     */
    fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?
    )
    /**
     * This is an event notification, distinct from the isPlayerReady() query.
     */
    fun onPlayerReady()
}
