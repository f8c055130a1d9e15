package app.pvr

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

sealed class PvrEvent {
    data object OnShowLoading : PvrEvent()
    data class OnRecCompleted(val pid: String, val isSeries: Boolean) : PvrEvent()
    data class OnProtectCompleted(val recordingSchedule: PVRRecordingSchedule, val protected: Boolean) : PvrEvent()
    data class OnDeleteCompleted(val recordingSchedule: PVRRecordingSchedule, val isSeries: Boolean) : PvrEvent()
    data class OnCancelCompleted(val recordingSchedule: PVRRecordingSchedule, val isSeries: Boolean) : PvrEvent()
    /**
     * One list for both removed and cancelled recordings from a bulk call.
     */
    data class OnBulkDeletionCompleted(val removedOrCanceledPids: List<String>) : PvrEvent()
    data class OnError(val exception: GVPClientException) : PvrEvent()
}
