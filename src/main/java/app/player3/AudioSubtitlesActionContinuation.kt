/*
 * Routes a click on an audio or subtitle popover item: clicks without an action id are dropped,
 * subtitle ids go to onSubtitleChanged, and audio ids go to codec together with a codec type
 * chosen from the session's audio tracks and the item's label.
 */
package app.player3

import app.actions.model.PopoverItemType
import app.player.events.OnClickAudioSubtitlesActionItemEvent as OnClickAudioSubtitlesEvent
import app.resources.getString2
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.common.domain.player.CodecType.AudioCodecType
import com.melvero.mca.go.R

internal suspend fun PlayerViewModel.audioSubtitlesActionContinuation(
    onClickAudioSubtitlesEvent: OnClickAudioSubtitlesEvent
) {
            // The null check here is what keeps the later actionId!! calls from throwing.
            if(onClickAudioSubtitlesEvent.actionId == null)
                return
            when(onClickAudioSubtitlesEvent.actionTarget)
            {
                PopoverItemType.TYPE_SUBTITLE ->
                {
                    val uniqueId = onClickAudioSubtitlesEvent.actionId!!
                    onSubtitleChanged(uniqueId)
                }
                PopoverItemType.TYPE_AUDIO ->
                {
                    val uniqueId = onClickAudioSubtitlesEvent.actionId!!
                    val availableTracks = playerSession.playbackTracks.audios
                    var codec: CodecType.AudioCodecType
                    val label = onClickAudioSubtitlesEvent.actionLabel ?: ""
                    // If no audio track is Dolby Atmos or Dolby Digital Plus, AAC is used whatever
                    // the label says.
                    codec = if(availableTracks.find { it.codecType == AudioCodecType.DolbyAtmos || it.codecType == AudioCodecType.DolbyDigitalPlus } == null)
                    {
                        AudioCodecType.AdvancedAudioCoding
                    }
                    else
                    {
                        // Compare the label with the Dolby Atmos text stripped of its format placeholders
                        val dolbyAtmos = R.string.lc_dynamic_audio_option_dolby_atmos.getString2().replace("%\\d+\\$?s\\s*".toRegex(), "").trim()
                        if (label.equals(dolbyAtmos, ignoreCase = true)) {
                            AudioCodecType.DolbyAtmos
                        } else {
                            // Any other label, including a missing one, falls back to Dolby
                            // Digital Plus when a Dolby track exists.
                            AudioCodecType.DolbyDigitalPlus
                        }
                    }
                    codec(uniqueId, codec)
                }
                else -> {}
            }
}
