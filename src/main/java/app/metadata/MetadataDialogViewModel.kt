/*
 * Holds the metadata dialog's state in a flow that starts at loading. For a playable item it shows
 * the given item at once. When that item lacks description, actors and directors, it fetches the
 * full item by pid in a coroutine and replaces the shown item, or shows the given item again when
 * the fetch returns null. For a live channel the state stays as it was until the schedule's staff
 * info is fetched. Actors and directors are copied into the schedule only when an update is
 * available.
 */
package app.metadata

import app.error.GVPClientException
import app.player.usecase.GetUnifiedPlayableItemUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import quality.VideoQuality
import staffinfo.GetStaffInfoUseCase
import staffinfo.StaffInfoState
import util.log.PayTvLog

class MetadataDialogViewModel(
    private val getUnifiedPlayableItemUseCase: GetUnifiedPlayableItemUseCase,
    private val getStaffInfoUseCase: GetStaffInfoUseCase,
) : BaseViewModel() {

    /**
     * Starts at ShowLoading, so observers see loading until a load method sets content.
     */
    private val _uiState = MutableStateFlow<MetadataDialogState>(MetadataDialogState.ShowLoading)
    val uiState: StateFlow<MetadataDialogState> = _uiState.asStateFlow()

    fun loadPlayableItem(playableItem: PlayableItem, qualityType: VideoQuality, audioCodecPlayed: CodecType?) {
        playableItem.log()
        PayTvLog.d("qualityType: $qualityType")
        PayTvLog.d("audioCodecPlayed: $audioCodecPlayed")
        // Set before any fetch, so the dialog has content while the detail request runs.
        _uiState.value = MetadataDialogState.PlayableContent(playableItem, qualityType, audioCodecPlayed)
        // Items without description or staff are completed with the full detail
        if (playableItem.hasNoMetadata()) launch { loadDetail(playableItem, qualityType, audioCodecPlayed) }
    }

    private fun showPlayableItem(playableItem: PlayableItem, qualityType: VideoQuality, audioCodecPlayed: CodecType?) {
        PayTvLog.d("pid: ${playableItem.pid}")
        _uiState.value = MetadataDialogState.PlayableContent(playableItem, qualityType, audioCodecPlayed)
    }

    private suspend fun loadDetail(
        playableItem: PlayableItem,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        val item = getUnifiedPlayableItemUseCase(playableItem.pid)
        // A null result is wrapped in an exception only so its message can be logged, and the
        // original item is shown again.
        if (item != null) showPlayableItem(item, qualityType, audioCodecPlayed)
        else showFallback(GVPClientException("Error loading detail"), playableItem, qualityType, audioCodecPlayed)
    }

    private fun showFallback(
        exception: GVPClientException,
        fallbackPlayableItem: PlayableItem,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        PayTvLog.e(exception.message)
        _uiState.value = MetadataDialogState.PlayableContent(fallbackPlayableItem, qualityType, audioCodecPlayed)
    }

    fun loadLiveChannel(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule,
        qualityType: VideoQuality,
        audioCodecPlayed: CodecType?
    ) {
        liveChannel.log()
        liveSchedule.log()
        PayTvLog.d("qualityType: $qualityType")
        PayTvLog.d("audioCodecPlayed: $audioCodecPlayed")
        launch {
            val staffInfoState = getStaffInfoUseCase(liveSchedule)
            if (staffInfoState is StaffInfoState.UpdateDataAvailableState) {
                // The passed-in schedule is changed in place, so the caller's instance also gets
                // the new actors and directors.
                liveSchedule.actors = staffInfoState.actorsList
                liveSchedule.directors = staffInfoState.directorsList
            }
            // Emitted whatever the staff result is; any other state leaves the schedule's staff as
            // it was.
            _uiState.value = MetadataDialogState.LiveContent(liveChannel, liveSchedule, qualityType, audioCodecPlayed)
        }
    }
}
