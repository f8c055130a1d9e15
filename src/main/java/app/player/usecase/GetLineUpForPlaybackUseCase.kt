/*
 * Builds the channel line-up the player should offer, running on the IO dispatcher. With no
 * external line-up, or in full screen, it takes the subscribed channel list. Otherwise it
 * refreshes each external item from the EPG by id, keeps old channel and program data where the
 * refresh lacks them, and may append a TV guide entry. A final pass narrows the list to channels
 * playable on the paired Send2TV device, but only when connected in full screen.
 */
package app.player.usecase

import app.epg2.EpgRepository
import app.epg2.EpgFilter
import app.player.usecase.SubscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase as SubscribedChannelsUseCase
import app.resources.getStringWithParams
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.hasPrograms
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import player.content.PlayerScreenMode
import player.content.isFullScreen
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.melvero.mca.go.R

class GetLineUpForPlaybackUseCase(
    private val subscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase: SubscribedChannelsUseCase,
    private val epgRepository: EpgRepository,
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPair: Send2TVPair,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Read on every access, so the Send2TV filter at the end sees the pairing state at the time of
     * the call.
     */
    private val isSend2TVConnected: Boolean get() = send2TVPair.isConnected

    suspend fun getLineUpForPlayback(
        lineUpExternal: List<LineUpItem>?,
        playerScreenMode: PlayerScreenMode,
        addTVGuideOnEmbeddedMode: Boolean
    ): List<LineUpItem> = withContext(ioDispatcher) {
        PayTvLog.d("getLineUpForPlayback: externalLineUp size: ${lineUpExternal?.size}, mode: $playerScreenMode")

        // Full screen always uses the subscribed list, even when a non-empty external line-up is
        // passed in.
        val lineUpToPlay = if (lineUpExternal.isNullOrEmpty() || playerScreenMode.isFullScreen()) {
            subscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase.fetchSubscribedChannels()
                .also { PayTvLog.d("getLineUpForPlayback: Using full screen subscribed channels.", it.log()) }
        } else {
            val freshChannelsList = mutableListOf<LineUpItem>()
            val channelIds = lineUpExternal.map { it.id }

            // One EPG call for all ids with now-and-upcoming programs; channels it does not return
            // fall back to the external copy below.
            val uptodateChannels = epgRepository.getChannelsByIds(
                channelIds,
                EpgFilter.NOW_AND_UPCOMING
            )

            lineUpExternal.forEach { externalLineUpItem ->
                var liveChannel = uptodateChannels.firstOrNull { it.id == externalLineUpItem.liveChannel.id }

                //If the given channel is null then we keep the old one and with old program info
                if (liveChannel == null) {
                    liveChannel = externalLineUpItem.liveChannel
                }

                // A new item takes the favorite, hidden and type flags from the external item,
                // while the channel may be the refreshed one.
                val newLineUpItem = LineUpItem(
                    liveChannel,
                    externalLineUpItem.favorite,
                    externalLineUpItem.hidden,
                    externalLineUpItem.lineUpItemType
                )

                // When the refreshed channel has no programs, the old program list is copied onto
                // it; after a fallback this just reassigns the channel's own list.
                if (newLineUpItem.liveChannel.hasPrograms().not()) {
                    PayTvLog.d(
                        "getLineUpForPlayback: Restoring programs from old data. Programs: ",
                        externalLineUpItem.liveChannel.programs.log()
                    )
                    newLineUpItem.liveChannel.programs = externalLineUpItem.liveChannel.programs
                }

                freshChannelsList.add(newLineUpItem)
            }

            if (addTVGuideOnEmbeddedMode) {
                val firstChannel = freshChannelsList.firstOrNull()
                // The guide entry is added only when the list is non-empty and its first channel
                // is not already the guide channel.
                if (firstChannel?.liveChannel?.isGuideTVFakeChannel?.not() == true) {
                    val isGuideChannelDrawerTitle = getStringWithParams(R.string.isguide_channel)

                    val guideChannelDrawer = LiveChannel(
                        _id = LiveChannel.TV_GUIDE_CHANNEL,
                        _title = isGuideChannelDrawerTitle
                    )

                    // The guide channel carries a single schedule named with the same drawer
                    // title.
                    guideChannelDrawer.programs = mutableListOf<LiveSchedule>().apply {
                        add(
                            LiveSchedule(
                                name = isGuideChannelDrawerTitle,
                                _id = -999
                            )
                        )
                    }
                    PayTvLog.d("getLineUpForPlayback: Guide channel drawer: ", guideChannelDrawer)
                    val guideLineUpItem = LineUpItem(
                        guideChannelDrawer,
                        false,
                        false,
                        LineUpItemType.NONE
                    )
                    freshChannelsList.add(guideLineUpItem)
                }
            }
            PayTvLog.d("getLineUpForPlayback: Using external line-up.", freshChannelsList.toList().log())
            freshChannelsList.toList()
        }

        // Guide channel items pass this filter, so the guide stays even when no channel plays on
        // the device type.
        if (isSend2TVConnected && playerScreenMode.isFullScreen()) {
            lineUpToPlay.filter {
                it.liveChannel.isPlayback(send2TVPlay.deviceType)
                        || it.liveChannel.isGuideTVFakeChannel
            }.also {
                PayTvLog.d("getLineUpForPlayback: Filtering for SEND2TV. Final list size: ${it.size}")
            }
        } else {
            lineUpToPlay.also {
                PayTvLog.d("getLineUpForPlayback: Not filtering for SEND2TV. Final list size: ${it.size}")
            }
        }
    }
}
