/*
 * Shows, hides or removes the labelThirteenth view to reflect whether the displayed movie, trailer
 * or episode is playing through Send2TVPlay. The device name is read once at construction and
 * passed to every bind. attachFragment must be called first, because without a fragment and
 * binding both methods only log. Single items are matched as full content and then as trailer,
 * while series check the relevant episode before scanning the episode list.
 */
package app.detail3

import app.channel3.makeGone
import app.detail2.UnifiedDetailFragment
import app.playback4.PlaybackMatchUtils
import app.playback4.Send2TVInfo as Send2TvInfo
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import com.melvero.mca.gvpclient.model.type.MediaType
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class Send2TVDelegate(private val send2TVPlay: Send2TVPlay) : KoinComponent {

    private var fragment: UnifiedDetailFragment? = null

    private val deviceName: String
    init {
        // Captured once, so later changes to send2TVPlay.deviceName are not reflected in the
        // label.
        deviceName = send2TVPlay.deviceName
    }

    fun attachFragment(fragment: UnifiedDetailFragment) {
        this.fragment = fragment
    }

    fun showSend2TVState(
        playableItem: PlayableItem,
        send2TVInfo: Send2TvInfo
    ) {
        log(playableItem)
        PayTvLog.log("$send2TVInfo")
        this.fragment?.detailBinding?.labelThirteenth?.let {
            // The full-content match is tested before the trailer match, so an item matching as
            // MOVIE is always bound with isTrailer false.
            if (PlaybackMatchUtils.matchesPlayable(send2TVInfo, playableItem, MediaType.MOVIE)) {
                it.bindPlayableItem(
                    pItem = playableItem,
                    deviceName = deviceName,
                    isTrailer = false
                )
            } else if (PlaybackMatchUtils.matchesPlayable(send2TVInfo, playableItem, MediaType.TRAILER)) {
                it.bindPlayableItem(
                    pItem = playableItem,
                    deviceName = deviceName,
                    isTrailer = true
                )
            } else if(send2TVInfo.isConnected && !PlaybackMatchUtils.isPlaying(send2TVInfo, playableItem)) {
                it.hide()
            } else {
                it.makeGone()
            }
        }
    }

    fun showSeriesSend2TVState(
        serieItem: BFFItem?,
        relevantEpisodePlayableItem: PlayableItem?,
        episodes: List<PlayableItem>,
        send2TVInfo: Send2TvInfo
    ) {
        relevantEpisodePlayableItem?.let { log(it) }
        PayTvLog.log("$send2TVInfo")
        // choise play relevant episode item for series
        this.fragment?.detailBinding?.labelThirteenth?.let {
            // The relevant episode is bound if it matches as MOVIE, or if the series is a live
            // series and the info matches its live channel.
            if ((relevantEpisodePlayableItem != null &&
                        (PlaybackMatchUtils.matchesPlayable(
                            send2TVInfo,
                            relevantEpisodePlayableItem,
                            MediaType.MOVIE
                        ) || (serieItem.isLiveSeriesType() &&
                        PlaybackMatchUtils.matchesLiveChannel(send2TVInfo, serieItem))))
            ) {
                it.bindPlayableItem(
                    pItem = relevantEpisodePlayableItem,
                    deviceName = deviceName,
                    isTrailer = false
                )
            } else {
                // Otherwise, when connected, the first episode in list order that matches as MOVIE
                // is bound, and the loop stops there.
                if (send2TVInfo.isConnected) {
                    var isPlaying = false
                    for (e in episodes) {
                        if (PlaybackMatchUtils.matchesPlayable(send2TVInfo, e, MediaType.MOVIE)) {
                            it.bindPlayableItem(
                                pItem = e,
                                deviceName = deviceName,
                                isTrailer = false
                            )
                            isPlaying = true
                            break
                        }
                    }
                    // No episode matched, so the label is removed.
                    if (!isPlaying) {
                        PayTvLog.log("no active selected episode for PlayableItem: playing nothing")
                        it.makeGone()
                    }
                } else {
                    PayTvLog.log("no playing: device not connected")
                    it.makeGone()
                }
            }
        }
    }
}
