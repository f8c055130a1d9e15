/*
 * Turns a BFFItem's button flags, tags and playback state into an ordered list of ViewEvent
 * actions for a detail screen, with one builder for series and one for a single playable item.
 * Both builders ask PlaybackMatchUtils, through Send2TVInfo, whether the item is already matched
 * or playing on a connected TV device, and use that to hold back play and trailer actions. A
 * blocking home zone status replaces play with an unlock action. The order in which actions are
 * added is the order of the returned list, and Share, when present, always comes last.
 */
package analytics.tracking2

import app.config2.GvpConfigFacade
import app.playback4.PlaybackMatchUtils
import app.playback4.Send2TVInfo
import app.store.button.ViewEvent
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.getResumeTime
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isEntireSeries
import com.melvero.mca.gvpclient.model.bff.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import com.melvero.mca.gvpclient.model.bff.isPlayVisible
import com.melvero.mca.gvpclient.model.bff.isRecording
import com.melvero.mca.gvpclient.model.bff.toRecordingActions
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.MediaType
import mapping.isOfflineAvailable
import util.log.PayTvLog
import java.util.Objects

/**
 * Episode play and rent actions are considered only when relevantEpisodeItem is non-null.
 * Hidden-channel and recording items lose Share and the follow or favorite toggles.
 */
fun BFFItem.buildSeriesActions(
    relevantEpisodeItem: BFFItem?,
    relevantEpisodePlayableItem: PlayableItem?,
    relevantSeasonPlayableItem: PlayableItem?,
    seasonNumber: Int,
    episodeNumber: Int,
    send2TVInfo: Send2TVInfo,
    homeZoneStatus: HomeZoneStatus
): List<ViewEvent> {
    val actions = mutableListOf<ViewEvent>()
    // Also gates the follow and favorite toggles further down, not only Share.
    var showShare = true

    if (relevantEpisodeItem != null) {
        if (buttons.isPlayRelevantVisible &&
            relevantEpisodeItem.buttons.isPlayVisible() &&
            relevantEpisodePlayableItem != null
        ) {
            val isMatchingMovie = PlaybackMatchUtils.matchesPlayable(send2TVInfo, relevantEpisodePlayableItem, MediaType.MOVIE)
            val isMatchingTrailer = PlaybackMatchUtils.isPlaying(send2TVInfo, relevantEpisodePlayableItem)
            // Play is offered only when the episode is not matched as a movie, and either no TV
            // device is connected or PlaybackMatchUtils.isPlaying reports it. For example, a
            // connected device for which isPlaying is false gets no play action.
            if (!isMatchingMovie && (!send2TVInfo.isConnected() || isMatchingTrailer)) {
                // A missing playback or resume entry counts as 0, so isResume becomes false.
                val currentResumeTime = relevantEpisodeItem.playback?.resume?.time ?: 0
                // Home zone blocking takes precedence, so an offline-available episode still gets
                // UnlockHomeZone instead of play.
                if (isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
                    actions.add(ViewEvent.UnlockHomeZone)
                } else if (relevantEpisodeItem.isOfflineAvailable) {
                    // The offline variant also carries the episode's download info.
                    actions.add(ViewEvent.PlayVoD(
                        sourceOnlyVisible = false,
                        isResume = currentResumeTime > 0,
                        send2TVInfo = send2TVInfo,
                        seasonNumber = seasonNumber,
                        episodeNumber = episodeNumber,
                        isOfflineAvailable = true,
                        downloadItemInfo = relevantEpisodePlayableItem.downloadItemInfo
                    ))
                } else {
                    actions.add(ViewEvent.PlayVoD(
                        sourceOnlyVisible = false,
                        isResume = currentResumeTime > 0,
                        send2TVInfo = send2TVInfo,
                        seasonNumber = seasonNumber,
                        episodeNumber = episodeNumber
                    ))
                }
            } else {
                PayTvLog.instance
            }
        }
        // The season and episode purchase flags together add a single Rent(false) with no pricing,
        // even when both are set.
        if (relevantEpisodeItem.buttons.isPurchaseSeasonVisible || relevantEpisodeItem.buttons.isPurchaseEpisodeVisible) {
            actions.add(ViewEvent.Rent(false))
        }
    }

    if (buttons.isSubscribeVisible) {
        val subs = mutableListOf<String>()
        // Null subscriptions still add Subscribe, with an empty title list.
        subscriptions?.forEach { subs.add(it.title) }
        actions.add(ViewEvent.Subscribe(subs))
    }
    if (buttons.isAmazonVisible) {
        actions.add(ViewEvent.Amazon2)
    }

    // A hidden channel adds ManageChannels, and both it and a recording suppress Share and the
    // toggles.
    if (buttons.isHiddenChannelVisible) {
        showShare = false
        actions.add(ViewEvent.ManageChannels)
    } else if (isRecording()) {
        showShare = false
    }

    if (showShare) {
        // Non-live series get the follow toggle, and live series get the my-list toggle only when
        // the config enables it. Null tags add neither toggle.
        if (!isLiveSeriesType()) {
            tags?.let {
                if (it.follow) actions.add(ViewEvent.Unfollow)
                else actions.add(ViewEvent.Follow)
            }
        }
        if (isLiveSeriesType() && GvpConfigFacade.settings.isLiveSeriesFavoriteEnabled) {
            tags?.let {
                if (it.favorite) actions.add(ViewEvent.RemoveFromMyList)
                else actions.add(ViewEvent.AddToMyList)
            }
        }
    }

    if (buttons.isTrailerVisible) {
        // The trailer is held back when the season item is matched as a trailer, or when a device
        // is connected and isPlaying is false for it. A null season item always shows the trailer.
        if (relevantSeasonPlayableItem != null && (PlaybackMatchUtils.matchesPlayable(send2TVInfo, relevantSeasonPlayableItem, MediaType.TRAILER) || (send2TVInfo.isConnected() && !PlaybackMatchUtils.isPlaying(send2TVInfo, relevantSeasonPlayableItem)))) {
            PayTvLog.instance
        } else {
            actions.add(ViewEvent.PlayTrailer)
        }
    }

    if (showShare) {
        actions.add(ViewEvent.Share)
    }

    return actions
}

/**
 * Recording items return early with play and recording-management actions only. Other items get
 * play, purchase, subscribe, external, Amazon, my-list and trailer actions, then Share.
 */
fun BFFItem.buildPlayableActions(
    playableItem: PlayableItem,
    thirdPartyAppName: String,
    send2TVInfo: Send2TVInfo,
    homeZoneStatus: HomeZoneStatus
): List<ViewEvent> {
    val actions = mutableListOf<ViewEvent>()

    // Holds a device type rather than a flag: the connected TV's type, or the local one.
    // isPlayback checks the item against it.
    val isPlaying = if (send2TVInfo.isConnected()) {
        send2TVInfo.deviceType
    } else {
        GvpConfigFacade.settings.localDeviceType
    }

    val isPlayback = playableItem.isPlayback(isPlaying)
    val isMatchingMovie = PlaybackMatchUtils.matchesPlayable(send2TVInfo, playableItem, MediaType.MOVIE)
    PayTvLog.instance
    playableItem.isPlayback(isPlaying)

    // Every action for a recording comes from this branch. The early return keeps out the VoD,
    // purchase, my-list, trailer and Share actions below.
    if (isRecording()) {
        val isSeries = isEntireSeries()
        val recording = buttons.toRecordingActions(pid, isSeries, seriesId)
        Objects.toString(recording)
        if (!recording.detail) {
            recording.seriesDetail
        }

        // Home zone blocking wins over RecPlay. When isPlayback is false and nothing blocks, no
        // play action is added.
        if (recording.play && !isMatchingMovie) {
            if (isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
                actions.add(ViewEvent.RecUnlockHomeZone)
            } else if (isPlayback) {
                actions.add(ViewEvent.RecPlay(send2TVInfo))
            }
        }
        // Each recording flag adds its own action independently, in this fixed order.
        if (recording.protect) actions.add(ViewEvent.RecBlock)
        if (recording.unprotect) actions.add(ViewEvent.RecUnBlock)
        if (recording.delete) actions.add(ViewEvent.RecDelete)
        if (recording.deleteSeries) actions.add(ViewEvent.RecDeleteSeries)
        if (recording.deleteEpisode) actions.add(ViewEvent.RecDeleteEpisode)
        if (recording.cancel) actions.add(ViewEvent.RecCancel)
        if (recording.cancelSeries) actions.add(ViewEvent.RecCancelSeries)
        if (recording.cancelEpisode) actions.add(ViewEvent.RecCancelEpisode)
        return actions
    }

    val buttons = this.buttons

    if (buttons.isPlayVisible()) {
        // Any positive resume time marks the play action as a resume.
        val currentResumeTime = playableItem.getResumeTime()
        if (!isMatchingMovie) {
            if (isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
                actions.add(ViewEvent.UnlockHomeZone)
            } else if (isPlayback) {
                if (isOfflineAvailable()) {
                    actions.add(ViewEvent.PlayVoD(
                        sourceOnlyVisible = true,
                        isResume = currentResumeTime > 0L,
                        send2TVInfo = send2TVInfo,
                        isOfflineAvailable = true,
                        downloadItemInfo = playableItem.downloadItemInfo
                    ))
                } else {
                    actions.add(ViewEvent.PlayVoD(
                        sourceOnlyVisible = true,
                        isResume = currentResumeTime > 0L,
                        send2TVInfo = send2TVInfo
                    ))
                }
            }
        }
    }

    if (buttons.isPurchaseVisible) {
        // More than one pricing shows a spinner, otherwise the first pricing is used. Null or empty
        // pricings add nothing.
        pricings?.let { pricings ->
            if (pricings.size > 1) {
                actions.add(ViewEvent.RentSpinner(pricings))
            } else if (pricings.isNotEmpty()) {
                actions.add(ViewEvent.Rent(true, pricings[0]))
            }
        }
    }

    if (buttons.isSubscribeVisible) {
        val subs = mutableListOf<String>()
        subscriptions?.forEach { subs.add(it.title) }
        actions.add(ViewEvent.Subscribe(subs))
    }

    if (buttons.isExternalCatchupVisible) {
        actions.add(ViewEvent.ExternalCatchup(thirdPartyAppName))
    }
    if (buttons.isExternalCatchupInterstitialVisible) {
        actions.add(ViewEvent.ExternalCatchupInterstitial(thirdPartyAppName))
    }
    if (buttons.isAmazonInterstitialVisible) {
        actions.add(ViewEvent.AmazonInterstitial)
    }
    if (buttons.isAmazonDirectVisible) {
        actions.add(ViewEvent.AmazonDirect)
    }
    if (buttons.isAmazonVisible) {
        actions.add(ViewEvent.Amazon2)
    }

    // Unlike the series builder, the my-list toggle here depends only on tags being non-null.
    tags?.let {
        if (it.favorite) actions.add(ViewEvent.RemoveFromMyList)
        else actions.add(ViewEvent.AddToMyList)
    }

    if (buttons.isTrailerVisible) {
        // This check uses the connected device's type directly rather than isPlaying, so the
        // result is the same whether or not a device is connected locally.
        if (PlaybackMatchUtils.matchesPlayable(send2TVInfo, playableItem, MediaType.TRAILER) || (send2TVInfo.isConnected() && !playableItem.isPlayback(send2TVInfo.deviceType))) {
            PayTvLog.instance
        } else {
            actions.add(ViewEvent.PlayTrailer)
        }
    }

    // Share is added to every non-recording item.
    actions.add(ViewEvent.Share)

    return actions
}

/** The builders ask whether a send-to-TV device is connected. */
internal fun Send2TVInfo.isConnected(): Boolean = isConnected
