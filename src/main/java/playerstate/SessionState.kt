/*
 * Session-to-screen requests as one sealed type: data classes carry the items, channels, schedule
 * or error they act on, while objects such as ClearError or CloseAndStop are bare signals. A
 * collector handles each case in a when, so adding a case makes every exhaustive when over
 * SessionState fail to compile until it handles the new case.
 */
package playerstate

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * What the playback session asks of the player screen and its host activity.
 */
sealed class SessionState {
    /**
     * The GVPClientException itself is the payload, under the name action.
     */
    data class OpenDialog(val action: GVPClientException) : SessionState()
    data class ChannelList(val channels: List<LineUpItem>) : SessionState()
    data class ChannelUpdate(val channel: LineUpItem) : SessionState()
    data class AgeRestriction(val age: String) : SessionState()
    /**
     * currentProgram is null when no live schedule comes with the item.
     */
    data class UpdatePlaybackItem(
        val playable: PlayableItem,
        val channels: List<LineUpItem>,
        val currentProgram: LiveSchedule?,
    ) : SessionState()
    /**
     * The item may be null here, unlike in PlayCompleted.
     */
    data class PlayerReady(val playableItem: PlayableItem?) : SessionState()
    data class PlayCompleted(val playableItem: PlayableItem) : SessionState()
    data class UpdateEpgEvent(
        val schedule: LiveSchedule?,
        val channelItemId: Long,
        val isDestinationDetail: Boolean,
    ) : SessionState()
    data object LaunchPlayerSettings : SessionState()
    data object ClearError : SessionState()
    data class UpdateWithPlayable(val playable: PlayableItem) : SessionState()
    data object HideControls : SessionState()
    data object RestoreLayout : SessionState()

    /**
     * zappingOrigin and channelZappingType name where the zap came from and how it was made, as
     * the analytics read them.
     */
    data class ItemZapping(
        val playable: PlayableItem,
        val zappingOrigin: String,
        val channels: List<LineUpItem>,
        val reset: Boolean,
        val channelZappingType: String,
    ) : SessionState()

    /**
     * keysChannels is the channel number typed on the keys.
     */
    data class RecentChannel(
        val lastChannel: LineUpItem,
        val keysChannels: String,
        val zappingOrigin: String,
        val channels: List<LineUpItem>,
    ) : SessionState()
    data object CloseNavigator : SessionState()
    data object EnterPictureInPicture : SessionState()
    data object CloseAndStop : SessionState()
    data object StartPlayerActivity : SessionState()
    /**
     * Carries the channel and program ids to move to, as ZappingState.Start does.
     */
    data class ForwardChannel(val newChannelId: Long, val newProgramId: Long) : SessionState()
}
