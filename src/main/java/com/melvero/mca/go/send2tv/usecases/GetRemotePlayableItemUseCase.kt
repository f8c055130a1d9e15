/*
 * Turns what the TV is playing through Send2TV into a local PlayableItem. invoke reads the current
 * content on the inherited dispatcher and branches on its kind. Live content needs a channel
 * lookup and then a schedule lookup at a chosen time. VoD and recordings share a lookup by pid,
 * after which the item is given the Send2TV images and media type. Missing content, a missing pid,
 * an unknown kind or a failed lookup all give null.
 */
package com.melvero.mca.go.send2tv.usecases

import app.playback8.ServerClock
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.currentPositionInSeconds
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.models.isRecording
import com.melvero.mca.go.send2tv.models.isVoD
import com.melvero.mca.go.send2tv.toGVPMediaType
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import app.channel3.formatTimestamp
import com.melvero.mca.go.send2tv.utils.pidToId
import kotlinx.coroutines.withContext
import app.livechannel.GetLiveChannelByIdUseCase
import util.log.PayTvLog
import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse
import app.player.usecase.GetLiveScheduleAtTimeUseCase
import app.player.usecase.GetUnifiedPlayableItemUseCase

/**
 * UseCase that encapsulates the logic related to getting the remote [PlayableItem],
 * calling Send2TVPlay
 */
class GetRemotePlayableItemUseCase(
    private val sen2tvPlay: Send2TVPlay,
    private val getUnifiedPlayableItemUseCase: GetUnifiedPlayableItemUseCase,
    private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    private val getLiveScheduleOnChannelByTimeUseCase: GetLiveScheduleAtTimeUseCase
) : CoroutineUseCase() {

    suspend operator fun invoke(): PlayableItem? = withContext(dispatcher) {

        // An empty content option ends the call with null before any kind check runs.
        val content = sen2tvPlay.getSend2TVContent().getOrElse { null } ?: return@withContext null

        // The checks run in order, so if more than one flag is true, live wins over VoD and VoD
        // wins over recording.
        return@withContext when {
            content.isLive -> {
                PayTvLog.d { "SEND2TV - Getting live channel" }
                getLivePlayableItem(content)
            }
            content.isVoD -> {
                PayTvLog.d { "SEND2TV - Getting VoD" }
                getPlayableItem(content)
            }
            content.isRecording -> {
                PayTvLog.d { "SEND2TV - Getting Recorder" }
                getPlayableItem(content)
            }
            else -> {
                PayTvLog.d { "SEND2TV - Something is worng " }
                null
            }
        }
    }

    /**
     * Returns null when the pid is None or no channel matches the converted id. Otherwise it
     * builds the item from the channel, the chosen time and a schedule that may be null.
     */
    private suspend fun getLivePlayableItem(content: Send2TVPlayerContent): PlayableItem? {
        PayTvLog.d { "[Send2TV> App]: getLivePlayableItem(pid = ${content.pid})" }

        // The live pid goes through pidToId before use, unlike the VoD and recording path, which
        // uses the raw pid.
        val channelId =
            when (val pid = content.pid) {
                is None -> {
                    PayTvLog.e("SEND2TV - Invalid pid to get Live Content")
                    return null
                }
                is Some -> pid.t
            }.pidToId()

        // A positive position is used as the lookup time. Zero or negative falls back to server
        // time, so a position of 0 uses ServerClock.serverTimeSeconds and 1200 is used as given.
        val time =
            content.currentPositionInSeconds.takeIf { it > 0 } ?: ServerClock.serverTimeSeconds


        PayTvLog.d { "SEND2TV - LIVE: -> ChannelID $channelId && ScheduleID ${time.formatTimestamp()}" }

        val liveChannelResult = getLiveChannelByIdUseCase(id = channelId)

        // The schedule is only looked up when a channel was found; otherwise it stays null.
        val liveScheduleResult =  liveChannelResult?.let {
            getLiveScheduleOnChannelByTimeUseCase.getLiveScheduleAtTime(it, time)
        }

        PayTvLog.d {
            "SEND2TV - Live item result: \n\t" +
                    "time: ${time.formatTimestamp()}\n\t" +
                    "channel: $liveChannelResult\n\t" +
                    "schedule: $liveScheduleResult"

        }

        // The item is always marked LineUpItemType.NONE, and a null channel makes the whole result
        // null.
        return liveChannelResult
            ?.toPlayableItem(time, liveScheduleResult, LineUpItemType.NONE)

    }



    /**
     * Shared by VoD and recordings; the raw pid goes straight to the unified lookup.
     */
    private suspend fun getPlayableItem(content: Send2TVPlayerContent): PlayableItem? {
        PayTvLog.d("SEND2TV - VoD or Record content: ${content.pid}")

        val pid = when (val contentPid = content.pid) {
            is None -> {
                PayTvLog.e("SEND2TV - Invalid pid to get VoD Content")
                return null
            }
            is Some -> contentPid.t
        }

        // Because of the this?. calls, a null lookup result skips every assignment and is returned
        // as null.
        val result = getUnifiedPlayableItemUseCase(pid).apply {
            // A None image becomes an empty string; a Some value is stored through toString.
            this?.largeSend2TVImage = content.largeImage.getOrElse { "" }.toString()
            this?.smallSend2TVImage = content.smallImage.getOrElse { "" }.toString()
            this?.mediaType = content.mediaType.toGVPMediaType()
        }

        return result

    }


}
