package app.player.action

import app.error.GVPClientException
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import player.content.PlaybackLocation
import quality.VideoQuality

/**
 * Sealed, so an exhaustive "when" with no else stops compiling when a case is added here. The
 * plain objects print their class name plus a hash, unlike the data object. ShowMetadata and
 * ShowPlayableItemMetadata hold a lambda in their data class equality, so two events with equal
 * fields still differ unless they share the same lambda instance, or both pass null.
 */
sealed class PlayerEvent2 {

    /**
     * Call to play the content.
     */
    object Resume2 : PlayerEvent2()

    /**
     * Call the stop to player.
     */
    object Stop2 : PlayerEvent2()

    /**
     * Call the pause to player.
     */
    object Pause2 : PlayerEvent2()

    /**
     * Something went wrong in the session request.
     */
    data class OnSessionRequestFailure(val exception: GVPClientException) : PlayerEvent2()

    /**
     * Configures the landscape orientation for the full screen view
     */
    data object ConfigureLandscapeOrientationForFullScreenView : PlayerEvent2()

    /**
     * Updates the playback location.
     */
    data class UpdatePlaybackLocation(val playbackLocation: PlaybackLocation) : PlayerEvent2()

    /**
     * Close the current player
     */
    object Close : PlayerEvent2()

    /**
     * Loading has ended (also sent before an error is shown)
     */
    object Back : PlayerEvent2()

    /**
     * When a play is completed
     * @param playableItem the item that the view was watching
     */
    data class OnPlayCompleted(val playableItem: PlayableItem) : PlayerEvent2()

    /**
     * The player is ready for the given item.
     */
    data class OnPlayerReady(val playableItem: PlayableItem?) : PlayerEvent2()

    /**
     * Updates the player view with live information.
     * @param liveSchedule the new current watching live schedule program.
     * @param lineUpItem the current watching line up item (real live channel).
     * @param positionSeconds the position seconds.
     */
    data class UpdateLivePlayerView(
        val liveSchedule: LiveSchedule?,
        val lineUpItem: LineUpItem?,
        val positionSeconds: Long,
    ) : PlayerEvent2()

    /**
     * Show the new selected line up item.
     */
    data class UpdateSelectedLineUpItem(val lineUpItem: LineUpItem?) : PlayerEvent2()


    /**
     * Shows metadata of the live program being played.
     */
    data class ShowMetadata(
        val liveSchedule: LiveSchedule,
        val liveChannel: LiveChannel,
        val qualityPlayed: VideoQuality,
        val audioCodecPlayed: CodecType,
        val actionAfterDismiss: (() -> Unit)?
    ) : PlayerEvent2()

    /**
     * Shows metadata of the playable item being played.
     */
    data class ShowPlayableItemMetadata(
        val playableItem: PlayableItem,
        val qualityPlayed: VideoQuality,
        val audioCodecPlayed: CodecType,
        val actionAfterDismiss: (() -> Unit)?
    ) : PlayerEvent2()


    /**
     * Show Loading placeholder
     */
    data class ShowLoadingCoverView(
        val playableItem: PlayableItem?,
        val forceUpdate: Boolean,
        val initLoadingAnimation: Boolean
    ) : PlayerEvent2()


    /**
     * Show HomeZone view placeholder
     */
    data class ShowHomeZoneView(
        val playableItem: PlayableItem?
    ) : PlayerEvent2()

    /**
     * Dismiss view placeholder
     */
    object Dismiss : PlayerEvent2()


    /**
     * Singleton with no payload, so every Retry sent is the same instance and two retries cannot
     * be told apart.
     */
    object Retry : PlayerEvent2()


    /**
     * Show parental pin entry screen
     */
    data class ShowParentalPinScreen(
        val ageRatingName: String
    ) : PlayerEvent2()

    /**
     * Set button icon and enabled/disabled
     */
    data class SetRecordingButton(val recordingButtonRes: Int, val isEnabled: Boolean) : PlayerEvent2()

    /**
     * Show the item in the embedded player, with whether autoplay should start it
     */
    data class ShowEmbeddedContent(val playableItem: PlayableItem?, val forceUpdate: Boolean, val autoplay: Boolean) : PlayerEvent2()

    /**
     * Show the item's information instead of the player
     */
    data class ShowContentInfo(val playableItem: PlayableItem?) : PlayerEvent2()

    /**
     * Hide the player view
     */
    object HidePlayer : PlayerEvent2()

}
