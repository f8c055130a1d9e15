/*
 * Maps a live channel, its schedule and the home zone status to one PlaybackState. The send-to-TV
 * play and pairing objects supply the cast cases. The checks are ordered and the first match wins:
 * subscription mode, home-zone blocking, whether the channel is already playing on the TV, device
 * support when paired, and finally the schedule's block flag. The resolver keeps no state of its
 * own, and each call reads the injected objects at that moment.
 */
package livechannel.playback

import com.melvero.mca.go.send2tv.toSend2tvMediaType
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.MediaType
import util.log.PayTvLog
import livechannel.playback.PlaybackState.NonPlayable
import livechannel.playback.PlaybackState.NonSubscribe
import livechannel.playback.PlaybackState.NotAvailableInCC
import livechannel.playback.PlaybackState.Playable
import livechannel.playback.PlaybackState.PlayableHomeBlocked
import livechannel.playback.PlaybackState.PlayingInCC

class PlaybackStateResolver(
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPairing: Send2TVPair
) {

    /**
     * Resolves current playback state for a channel, its schedule and the home zone status.
     */
    fun resolve(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule,
        homeZoneStatus: HomeZoneStatus
    ): PlaybackState {
        // The play check uses the schedule's channel id, not an id read from liveChannel.
        val channelId = liveSchedule.channelId
        val playbackState = when {
            // Mode checks come first, so an unsubscribed channel reports NonSubscribe even when it
            // is home-blocked or playing on the TV.
            liveChannel.mode == LiveChannelMode.NON_SUBSCRIBED -> {
                NonSubscribe
            }

            liveChannel.mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                NonPlayable
            }

            // Home blocking outranks every cast check, so a subscribed, home-blocked channel is
            // PlayableHomeBlocked even while paired.
            isHomeBlocking(liveChannel, homeZoneStatus) -> {
                PlayableHomeBlocked
            }

            send2TVPlay.oldIsPlayingNow(
                channelId,
                MediaType.UNKNOWN.toSend2tvMediaType()
            ) -> PlayingInCC

            // When paired, the result depends only on whether the channel supports the connected
            // device type. The schedule's isBlocked flag is never checked in this branch.
            send2TVPairing.isConnected -> when {
                liveChannel.isPlayback(send2TVPlay.deviceType) -> {
                    Playable
                }

                else -> {
                    NotAvailableInCC
                }
            }

            // This check is reached only when not paired. A blocked schedule then yields
            // NonPlayable, the same state as SUBSCRIBED_NON_PLAYABLE.
            liveSchedule.isBlocked -> {
                NonPlayable
            }

            else -> Playable
        }

        // Logging of the resolved state
        PayTvLog
        liveChannel.log()
        playbackState.toString()
        return playbackState
    }
}
