/*
 * Starts live playback of one selected EPG program. It tags the optional breadcrumb as an EPG
 * play, then hands the view model's playLiveUseCase a playable item built from the channel and
 * schedule.
 */
package epg.filter

import app.analytics2.Breadcrumb
import app.playback9.LivePlayableItemBuilder
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.go.send2tv.toSend2tvMediaType

/** Builds the live playable request for an EPG selected program. */
internal class PlayClickedCoroutine(
    private val breadcrumb: Breadcrumb?,
    private val viewModel: EPGActivityViewModel,
    private val channel: LiveChannel,
    private val schedule: LiveSchedule,
    private val lineUpItemType: LineUpItemType,
) {
    suspend fun onPlayClicked() {
        breadcrumb?.eventType = AnalyticsEventType.BROWSE_EPG_PLAY
        breadcrumb?.playbackOrigin = PlaybackOrigin.EPG_PLAY

        // The channel is passed as a copy whose programs hold only the selected schedule, so the
        // original channel's list is not reassigned; the disable-launch flag comes from
        // send2TVPlay.isPlayingNow for the schedule's channel.
        viewModel.playLiveUseCase.playLive(
            LivePlayableItemBuilder()
                .setChannel(channel.id, channel.copy(programs = listOf(schedule)), lineUpItemType)
                .setLiveSchedule(schedule)
                .setDisableLaunch(
                    viewModel.send2TVPlay.isPlayingNow(
                        schedule.channelId,
                        MediaType.UNKNOWN.toSend2tvMediaType()
                    )
                )
                .setBreadcrumb(breadcrumb)
                .build()
        )
    }
}
