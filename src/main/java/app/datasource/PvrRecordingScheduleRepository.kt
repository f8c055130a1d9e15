package app.datasource

import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.StreamType

/**
 * Every call reports errors as a Failure carrying GVPClientException rather than throwing.
 */
interface PvrRecordingScheduleRepository {

    /**
     * Retrieve every pvr recording schedules
     * @return List containing data [PVRRecordingSchedule]
     */
    suspend fun getAllRecordingSchedules(): Result<GVPClientException, List<PVRRecordingSchedule>>

    /**
     * Delete recordings by id
     * @param recordingIds, List<String> containing id of the recording
     */
    suspend fun deleteRecordings(recordingIds: List<String>): Result<GVPClientException, List<String>>

    /**
     * Get recording schedules for a program
     *
     * @param program [LiveSchedule] program to be scheduled for recording
     * @param entireSeries [Boolean] indicate if record series or only the episode
     * @return Success with the recordings result
     * @return Failure with an exception from the request
     */
    suspend fun getSchedulesForProgram(
        program: LiveSchedule,
        entireSeries: Boolean
    ): Result<GVPClientException, List<PVRRecordingSchedule>>

    /**
     * On success, returns the stream URL for the given recording and stream type as a plain
     * String.
     */
    suspend fun getRecordingStreamUrl(
        recordingSchedule: PVRRecordingSchedule,
        streamType: StreamType
    ): Result<GVPClientException, String>

    /**
     * Search recordings by id
     * @param recordingScheduleId, String with the schedule id
     */
    suspend fun getSchedulesByScheduleId(recordingScheduleId: String): Result<GVPClientException, List<PVRRecordingSchedule>>

    /**
     * Search recordings by id
     * @param recordingId, String with the recording id
     */
    suspend fun getSchedulesByRecordingId(recordingId: String): Result<GVPClientException, List<PVRRecordingSchedule>>

    /**
     * Update a recording protection flag
     * @param recording, The recording to be updated
     * @param protect, The protection flag to set
     */
    suspend fun updateRecordingProtection(recording: PVRRecordingSchedule, protect: Boolean): Result<GVPClientException, Boolean>
}
