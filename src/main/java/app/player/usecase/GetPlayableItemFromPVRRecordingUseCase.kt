/*
 * Builds a playable item for a recorded PVR schedule on the dispatcher supplied by
 * CoroutineUseCase. It looks up the schedule's live channel and writes that channel's name and
 * provider channel onto the schedule. It then asks the recording URL use case for a URL and stream
 * type and maps the schedule into a PlayableItem with them. A null schedule or a failed URL lookup
 * ends as a failed Result.
 */
package app.player.usecase

import app.error.GVPClientException
import app.livechannel.GetLiveChannelByIdUseCase
import app.result.OutcomeUtils
import app.result.Result
import app.playback8.toPlayableItem
import app.recording.GetRecordingUrlUseCase
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class GetPlayableItemFromPVRRecordingUseCase(
    private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    private val getRecordingUrlUseCase: GetRecordingUrlUseCase
): CoroutineUseCase() {
    suspend operator fun invoke(
        recordingSchedule: PVRRecordingSchedule?
    ): Result<GVPClientException, PlayableItem> = withContext(dispatcher) {
        PayTvLog.debug("GetRecordingPlayableItemUseCase - recordingSchedule = ${recordingSchedule.log()}")
        // A null schedule fails at once, before any channel or URL lookup.
        if (recordingSchedule == null) {
            return@withContext OutcomeUtils.failure(GVPClientException("Recording schedule is null"))
        }
        val liveChannelSource = getLiveChannelByIdUseCase.invoke(recordingSchedule.channelId)
        // These writes change the caller's schedule object, and a channel that is not found leaves
        // both fields blank. They happen before the URL lookup reads the schedule.
        recordingSchedule.channelName = liveChannelSource?.name ?: ""
        recordingSchedule.providerChannel = liveChannelSource?.providerChannel ?: ""

        var recordingPlayableItem: PlayableItem? = null
        val recordingUrlResult = getRecordingUrlUseCase.invoke(recordingSchedule)
        if (recordingUrlResult is Result.Success) {
            val url = recordingUrlResult.value
            PayTvLog.debug("GetRecordingPlayableItemUseCase - natvieUrl = ${url.url}")

            recordingPlayableItem = recordingSchedule.toPlayableItem(
                mediaUrl = url.url,
                streamType = url.streamType
            ).apply {
                deviceTypesIsPlayback = recordingSchedule.deviceTypes.map { it.toString() }
            }
        } else if (recordingUrlResult is Result.Failure){
            val error = recordingUrlResult.value
            PayTvLog.error("GetRecordingPlayableItemUseCase - error = $error")
        }

        PayTvLog.debug("GetRecordingPlayableItemUseCase - recordingPlayableItem = ${recordingPlayableItem.log()}")

        // A URL failure is only logged above, so the caller receives the generic no playable item
        // error rather than the original one.
        return@withContext recordingPlayableItem?.let { OutcomeUtils.success(it) } ?: OutcomeUtils.failure(GVPClientException("No playable item"))
    }
}
