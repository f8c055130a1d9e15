package app.player.action

import app.actions.PopoverData
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * Sealed, so all four cases are declared here, and a "when" used as an expression with no else
 * must cover every one. Cases are data classes compared by value, including the popover lists.
 */
sealed class PlayerUpdate {

    /**
     * Update the volume control button icon to mute or sound on.
     */
    data class UpdateVolumeControlButton(val isMute: Boolean) : PlayerUpdate()

    /**
     *  Update the audio and subtitle button selected codec.
     */
    data class UpdateAudioSubtitleButton(
        val audioCodecIsDolby: Boolean,
        val audioCodeTrackSelected: String,
        val audioCodecTypeSelected: CodecType,
        val audioActionItemList: List<PopoverData>,
        val subtitleCodeTrackSelected: String,
        val subtitleActionItemList: List<PopoverData>
    ) : PlayerUpdate()

    /**
     * Updates the controller with live content information.
     */
    data class UpdateLiveInfo(
        val liveProgram: LiveSchedule?,
        val lineUpItem: LineUpItem?,
    ) : PlayerUpdate()



    /**
     * Updates the controller with vod content information.
     */
    data class UpdateVodInfo(
        val playableItem: PlayableItem
    ) : PlayerUpdate()

}
