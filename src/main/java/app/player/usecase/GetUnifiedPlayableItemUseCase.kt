/*
 * Resolves a pid into a PlayableItem for the player. invoke classifies the pid with
 * itemTypeFromPid, and a NONE type is taken as a numeric content id that DetailRepository first
 * maps to a content pid. That pid's BFFItem detail is then fetched and routed by type: REC and RSR
 * go through the PVR-recording use case, while SER, EPI, MOV and LSR go through the VoD use case.
 * Failed Results are logged as warnings and become a null return rather than being thrown. The
 * lookups run inside withContext on the inherited dispatcher.
 */
package app.player.usecase

import app.detail.DetailRepository
import app.error.GVPClientException
import app.result.Result
import app.result.asFailure
import app.result.asResult
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log as logPlayableItem
import com.melvero.mca.gvpclient.model.app.toCoverContent
import com.melvero.mca.gvpclient.model.app.toPVRRecording
import com.melvero.mca.gvpclient.model.app.mappers.itemType
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.getEpisode
import com.melvero.mca.gvpclient.model.bff.log as logBffItem
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import detail.GetDetailFromPidUseCase
import app.player.usecase.GetPlayableItemFromVoDUseCase as VodPlayableItemUseCase
import app.player.usecase.GetPlayableItemFromPVRRecordingUseCase as PlayableItemFromPvrRecordingUseCase
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class GetUnifiedPlayableItemUseCase(
    private val getDetailFromPidUseCase: GetDetailFromPidUseCase,
    private val detailRepository: DetailRepository,
    private val getPlayableItemFromVoDUseCase: VodPlayableItemUseCase,
    private val getPlayableItemFromPVRRecordingUseCase: PlayableItemFromPvrRecordingUseCase,
) : CoroutineUseCase() {

    /**
     * An empty list becomes a failure; otherwise only the first entry's pid is used and any
     * further entries are ignored.
     */
    private suspend fun getContentPid(contentOId: Long) =
        withContext(dispatcher) {
            detailRepository.getContentPid(contentOId).flatMap {
                if (it.isEmpty()) GVPClientException("No contents").asFailure()
                else it[0].pid.asResult()
            }
        }

    /**
     * Picks the conversion by the type derived from item.pid, not from item.itemType. Types
     * outside the listed ones and failed PVR lookups leave playable null.
     */
    private suspend fun getPlayableItem(
        item: BFFItem, episodePid: String,
        seriesId: Long, seasonNumber: Long, seriesTitle: String
    ): PlayableItem? =
        withContext(dispatcher) {
            var playable: PlayableItem? = null
            val type = itemTypeFromPid(item.pid)
            PayTvLog.d(item.logBffItem())
            PayTvLog.d("BFF item type $type")
            when (type) {
                ItemType.REC -> {
                    val coverContent =
                        item.toCoverContent({ null }).toPVRRecording()
                    when (val result =
                        getPlayableItemFromPVRRecordingUseCase(coverContent)) {
                        is Result.Success -> playable = result.value
                        is Result.Failure -> PayTvLog.w("Failed to get playable item: ${result.error}")
                    }
                }
                ItemType.RSR -> {
                    // episodePid selects one episode out of the series item; if none matches, the
                    // safe-call chain yields null, and that null is what the PVR use case
                    // receives.
                    val coverContent =
                        item.getEpisode(episodePid)?.toCoverContent({ null })
                            ?.toPVRRecording()
                    when (val result =
                        getPlayableItemFromPVRRecordingUseCase(coverContent)) {
                        is Result.Success -> playable = result.value
                        is Result.Failure -> PayTvLog.w("Failed to get playable item: ${result.error}")
                    }
                }
                // Only this branch uses the series id, season number and title arguments; the
                // recording branches ignore them.
                ItemType.SER, ItemType.EPI, ItemType.MOV, ItemType.LSR ->
                    playable =
                        getPlayableItemFromVoDUseCase(
                            item,
                            episodePid,
                            seriesId,
                            seasonNumber,
                            seriesTitle
                        )
                else -> Unit
            }
            PayTvLog.d(playable.logPlayableItem())
            playable
        }

    /**
     * For SER and LSR items the requested pid itself is forwarded as the episode pid, while every
     * other type gets an empty one. Series id and season are always passed as -1 and the title as
     * empty.
     */
    private suspend fun getPlayableItem(pid: String): PlayableItem? =
        withContext(dispatcher) {
            when (val result = getDetailFromPidUseCase(pid)) {
                is Result.Success -> {
                    PayTvLog.d(result.value.logBffItem())
                    when (result.value.itemType) {
                        ItemType.SER, ItemType.LSR -> getPlayableItem(
                            result.value,
                            pid,
                            -1,
                            -1,
                            ""
                        )
                        else -> getPlayableItem(result.value, "", -1, -1, "")
                    }
                }
                is Result.Failure -> {
                    PayTvLog.w("Failed to get playable item ${result.error}")
                    null
                }
            }
        }

    suspend operator fun invoke(pid: String): PlayableItem? {
        val type = itemTypeFromPid(pid)
        PayTvLog.d("PID item type $type")
        return when (type) {
            ItemType.NONE -> {
                // pid.toLong throws NumberFormatException for a non-numeric pid, which is not
                // caught here. The resolved content pid goes straight to getPlayableItem, so
                // invoke never classifies it a second time.
                when (val result = getContentPid(pid.toLong())) {
                    is Result.Success -> {
                        val pidItem = result.value
                        getPlayableItem(pidItem)
                    }
                    is Result.Failure -> {
                        PayTvLog.w("Failed to get playable item ${result.error}")
                        null
                    }
                }
            }
            else -> getPlayableItem(pid)
        }
    }
}
