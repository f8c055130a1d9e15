/*
 * Exposes PVR recordings as a StateFlow of a list that is set through setRecordings, with its own
 * timestamp kept separately. A recording is looked up by its live schedule, and hasRecordings
 * tells whether any are present.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.flow.StateFlow

interface PvrRecordingStore {
    fun findRecording(schedule: LiveSchedule): PVRRecordingSchedule?
    fun setTimestamp(timestamp: Long)
    fun getTimestamp(): Long
    fun observeRecordings(): StateFlow<List<PVRRecordingSchedule>>
    fun setRecordings(recordings: List<PVRRecordingSchedule>)
    fun clear()
    val hasRecordings: Boolean
}
