/*
 * Declares the recording operations: lookups by recording id, protecting, deleting and scheduling
 * recordings, and fetching playback URLs. Current recordings are exposed either as a Flow or
 * through a RecordingsListener observed within a caller-supplied CoroutineScope. The calls that
 * can fail return a Result that carries a GVPClientException on failure. isLoaded and reset
 * control the loaded state.
 */
package app.pvr2

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.result.Result

interface PvrRecordingRepository {
    suspend fun getRelatedRecordings(recordingId: String): Result<GVPClientException, List<PVRRecordingSchedule>>
    suspend fun setProtected(recording: PVRRecordingSchedule, protect: Boolean): Result<GVPClientException, Boolean>
    suspend fun deleteRecordings(recordingIds: List<String>): Result<GVPClientException, List<String>>
    suspend fun isLoaded(): Boolean
    fun reset()
    suspend fun scheduleRecording(
        program: LiveSchedule,
        entireSeries: Boolean,
    ): Result<GVPClientException, List<PVRRecordingSchedule>>

    fun toRecordingSchedule(schedule: LiveSchedule): PVRRecordingSchedule?
    fun getRecordingsFlow(): Flow<List<PVRRecordingSchedule>>
    fun containsRecordings(recordings: List<PVRRecordingSchedule>): Boolean
    fun observeRecordings(listener: RecordingsListener, scope: CoroutineScope)
    suspend fun getRecordingsById(recordingId: String): Result<GVPClientException, List<PVRRecordingSchedule>>
    suspend fun getRecordingUrl(recordingSchedule: PVRRecordingSchedule): Result<GVPClientException, PVRRecordingUrl>
}
