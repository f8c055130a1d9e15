/*
 * Sealed set of UI events that show, hide or update parts of the player: thumbnails, controls, the
 * binge-watching button, Send2TV views and recording dialogs. Objects carry no data, while data
 * classes carry what the UI needs. Being sealed, a when over it can cover every case.
 */
package app.player.action

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import player.content.ContentType2

/**
 * UI-only events that control the visibility and updating of specific player UI components.
 */
sealed class PlayerUiEvent {
    // ============================================================
    // THUMBNAIL UI EVENTS
    // ============================================================

    object HideThumbnails : PlayerUiEvent()

    /**
     * Disables thumbnail functionality
     */
    data object DisableThumbnails : PlayerUiEvent()

    /**
     * Enables thumbnail functionality with content-specific thumbnails
     */
    data class EnableThumbnails(
        val vodLowQualityThumbnail: Thumbnail? = null,
        val vodHighQualityThumbnail: Thumbnail? = null,
        val l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata? = null,
        val liveThumbnailsMetadata: ThumbnailMetadata? = null,
        val channelStartTime: Long? = null
    ) : PlayerUiEvent()

    object ShowThumbnails : PlayerUiEvent()

    /**
     * This shares its name with PlayerEvent.OnClickTVGuide but is a distinct type, so neither
     * matches the other in a when.
     */
    data object OnClickTVGuide : PlayerUiEvent()

    data class ShowBingeWatchingButton(val showCountDown: Boolean, val countDown: Int) : PlayerUiEvent()

    data object ShowPlayerUserInterface : PlayerUiEvent()

    object ShowPlayerControls : PlayerUiEvent()

    object ResetPlayerUi : PlayerUiEvent()

    /**
     * The live and VOD variants carry the same PlayableItem type; only the subclass tells the
     * handler which view to set.
     */
    data class SetLiveSend2TVView(val playableItem: PlayableItem) : PlayerUiEvent()

    data class SetVodSend2TVView(val playableItem: PlayableItem) : PlayerUiEvent()

    data class SetPlayerMode(val playerMode: ContentType2) : PlayerUiEvent()

    data class ShowRecordingOptionDialog(val isRecordingStateTypeNoState: Boolean) : PlayerUiEvent()

    data class ShowRecordingError(val errorMessage: String) : PlayerUiEvent()

    /**
     * By default everything is hidden; passing true leaves the seekbar visible.
     */
    data class HidePlayerInterface(val exceptSeekbar: Boolean = false) : PlayerUiEvent()
}
