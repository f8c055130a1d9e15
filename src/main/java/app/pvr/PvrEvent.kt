/*
 * Lists the outcomes a PVR flow can emit: loading, each kind of completed action, and an error.
 * Because the class is sealed, a when over these cases can be exhaustive without an else branch.
 */
package app.pvr

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

sealed class PvrEvent {
    data object Loading : PvrEvent()
    data class RecordingCompleted(val pid: String, val isSeries: Boolean) : PvrEvent()
    data class ProtectCompleted(val recordingSchedule: PVRRecordingSchedule, val protected: Boolean) : PvrEvent()
    data class DeleteCompleted(val recordingSchedule: PVRRecordingSchedule, val isSeries: Boolean) : PvrEvent()
    data class CancelCompleted(val recordingSchedule: PVRRecordingSchedule, val isSeries: Boolean) : PvrEvent()
    /**
     * Carries only pids, with no schedules.
     */
    data class BulkDeletionCompleted(val removedOrCanceledPids: List<String>) : PvrEvent()
    data class Error(val exception: GVPClientException) : PvrEvent()
}
