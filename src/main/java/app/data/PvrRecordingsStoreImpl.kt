/*
 * Keeps PVR recording schedules in a StateFlow that observers collect read-only, plus a separate
 * sync version that the timestamp methods read and write. clear resets the version to 0 and
 * empties the list, and findRecording searches the current list snapshot.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.matches
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * PvrRecordingStore implementation.
 *
 * Recordings are kept in a StateFlow.
 */
class PvrRecordingsStoreImpl : PvrRecordingStore {
    private var syncVersion: Long = 0
    private val recordingsState = MutableStateFlow<List<PVRRecordingSchedule>>(emptyList())
    private val recordingsFlow = recordingsState.asStateFlow()

    override fun clear() {
        setTimestamp(0)
        clearRecordings()
    }

    override fun setRecordings(recordings: List<PVRRecordingSchedule>) {
        // Assigning the value notifies collectors unless the new list equals the current one.
        recordingsState.value = recordings
    }

    override fun getTimestamp(): Long = syncVersion

    override fun findRecording(schedule: LiveSchedule): PVRRecordingSchedule? {
        val recordings = recordingsState.value
        // indexOfFirst returns -1 when no recording matches the schedule, and getOrNull(-1) turns
        // that into null.
        val index = recordings.indexOfFirst { recording ->
            recording.matches(schedule)
        }
        return recordings.getOrNull(index)
    }

    override fun observeRecordings(): StateFlow<List<PVRRecordingSchedule>> =
        recordingsFlow

    override fun setTimestamp(timestamp: Long) {
        this.syncVersion = timestamp
    }

    // True while the recordings flow has at least one collector.
    override val hasRecordings: Boolean
        get() = recordingsState.subscriptionCount.value > 0

    fun clearRecordings() {
        recordingsState.value = emptyList()
    }

    companion object
}
