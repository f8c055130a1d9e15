/*
 * Contract for showing a metadata dialog about what is playing. The dialog is built either from a
 * live schedule and channel or from a playable item, along with the audio codec and video quality
 * played. Each show call takes the host activity and an optional action to run after dismissal.
 */
package player.metadata

import android.app.Activity
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import quality.VideoQuality

interface MetadataDialogController {
    fun showFromSchedule(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        audioCodecPlayed: CodecType,
        qualityPlayed: VideoQuality,
        activity: Activity,
        actionAfterDismiss: (() -> Unit)?,
    )

    fun showForPlayable(
        playableItem: PlayableItem,
        audioCodecPlayed: CodecType,
        qualityPlayed: VideoQuality,
        activity: Activity,
        actionAfterDismiss: (() -> Unit)?,
    )

    fun dismiss()
}
