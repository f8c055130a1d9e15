/*
 * Looks up the recording schedule for a live schedule and never returns null: with no match, it
 * builds a new PVRRecordingSchedule in state NO_STATE.
 */
package recording2

import app.pvr2.PvrRecordingRepository
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import util.log.PayTvLog

class RecordingScheduleResolver(
    private val recordingRepository: PvrRecordingRepository
) {

    fun getRecordingScheduleOrDefault(liveSchedule: LiveSchedule): PVRRecordingSchedule {
        val recordingSchedule = recordingRepository.toRecordingSchedule(liveSchedule)
        return if (recordingSchedule == null) {
            PVRRecordingSchedule().apply {
                pvrStateType = PVRRecordingStateType.NO_STATE
                // Inside apply, this is the new default schedule, so the log prints it.
                PayTvLog.i("recordingSchedule is null. created default -> $this")
            }
        } else {
            recordingSchedule
        }
    }
}
