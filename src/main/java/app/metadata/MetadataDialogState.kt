/*
 * Models what the metadata dialog shows: a loading state, or the content of either a live channel
 * with its schedule or a playable item, each content state carrying the video quality and a
 * possibly null audio codec.
 */
package app.metadata

import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import quality.VideoQuality

sealed class MetadataDialogState {
    data object ShowLoading : MetadataDialogState()

    class LiveContent(
        val liveChannel: LiveChannel,
        val liveSchedule: LiveSchedule,
        val qualityType: VideoQuality,
        val audioCodecPlayed: CodecType?
    ) : MetadataDialogState()

    class PlayableContent(
        val playableItem: PlayableItem,
        val qualityType: VideoQuality,
        val audioCodecPlayed: CodecType?
    ) : MetadataDialogState()
}
