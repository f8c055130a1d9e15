/*
 * Decides whether a playable item can be played on a TV, yielding success(true) or a failure
 * carrying the blocking ErrorState. invoke picks a check by item type. Each check returns an empty
 * Option when nothing blocks playback and Some(error) otherwise, and toEither turns that Option
 * into the Result. Live items are checked against the channel's subscription mode and the live
 * schedule's end time. Other playable types are checked against the device type of the
 * Koin-provided Send2TVPlay.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import app.channel.EpgRepository
import app.playback8.ServerClock
import com.melvero.mca.go.send2tv.models.CanNotPlay
import com.melvero.mca.go.send2tv.models.CanNotPlayLiveChannelIsNotSubscribed
import com.melvero.mca.go.send2tv.models.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.models.CanNotPlayVOD
import com.melvero.mca.go.send2tv.models.ErrorState
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import org.koin.core.component.get
import app.catalog5.parseIdFromPid
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.or
import app.result.Result
import app.schedule.LiveScheduleRepository

/**
 * Checks whether a [PlayableItem] can be played on a TV.
 */
class CanControlRemoteContentUseCase(
    private val liveChannelRepository: EpgRepository,
    private val liveScheduleRepository: LiveScheduleRepository
) : CoroutineUseCase() {


    /**
     * Runs on the use case's dispatcher; item types other than the four listed fail straight away
     * with CanNotPlay.
     */
    suspend operator fun invoke(playableItem: PlayableItem): Result<ErrorState, Boolean> = withContext(dispatcher) {
        when (playableItem.itemType) {
            ItemType.MOV, ItemType.EPI, ItemType.REC -> canPlayVodOrRecording(playableItem)
            ItemType.LCH -> canPlayLive(playableItem, parseIdFromPid(playableItem.pid))
            else -> Option.just(CanNotPlay)
        }
    }.toEither()

    /**
     * Both checks always run, even when the first already failed; or keeps the subscription error
     * when present, so it takes precedence over the end-time error.
     */
    private suspend fun canPlayLive(livePlayableItem: PlayableItem, channelId: Long): Option<out ErrorState> {
        val subscribed = isLiveChannelSubscribedPlayable(channelId)
        val endTime = isEndTimeBeforeNow(livePlayableItem, channelId)
        PayTvLog.i("${livePlayableItem.log()} $subscribed $endTime")
        return subscribed.or(endTime)
    }

    private fun canPlayVodOrRecording(vodRecordingPlayableItem: PlayableItem): Option<ErrorState> =
        vodRecordingPlayableItem.also { PayTvLog.i(it.log()) }.run {
            // isPlayback on the item decides from the device type of the Koin-resolved
            // Send2TVPlay; an empty Option means nothing blocks playback.
            if (isPlayback(get<Send2TVPlay>().deviceType))
                Option.empty()
            else
                Option.just(CanNotPlayVOD)
        }

    private suspend fun isEndTimeBeforeNow(livePlayableItem: PlayableItem, channelId: Long): Option<out ErrorState> {
        val now = ServerClock.serverTimeSeconds
        val positionTimestampSeconds = livePlayableItem.positionTimestampSeconds
        PayTvLog.i("$now $positionTimestampSeconds")
        val liveSchedule = liveScheduleRepository.getLiveSchedule(channelId, positionTimestampSeconds)
        PayTvLog.i("$liveSchedule")
        // -1 marks an unknown position or end time
        val endTime = liveSchedule?.endTime ?: -1L
        // Fails only when both values are known and the position is at or past the programme end:
        // position 1000 with end 900 fails, while a missing schedule (end -1) or a position of -1
        // passes.
        return if (positionTimestampSeconds != -1L && endTime != -1L && positionTimestampSeconds >= endTime)
            Option.just(CanNotPlayLiveEndTimeBeforeNow)
        else
            Option.empty()
    }

    /**
     * A channel the repository does not return gives a null mode, which also counts as not
     * subscribed.
     */
    private suspend fun isLiveChannelSubscribedPlayable(channelId: Long): Option<out ErrorState> = liveChannelRepository
        .getLiveChannel(channelId)
        ?.mode
        .let {
            if (it == LiveChannelMode.SUBSCRIBED_PLAYABLE)
                Option.empty()
            else
                Option.just(CanNotPlayLiveChannelIsNotSubscribed)
        }

    /**
     * Some's value is the error itself, so the failure carries the first blocking reason found.
     */
    private fun Option<out ErrorState>.toEither(): Result<ErrorState, Boolean> =
        when (this) {
            is None -> Result.success(true)
            is Some -> Result.failure(t)
        }

}
