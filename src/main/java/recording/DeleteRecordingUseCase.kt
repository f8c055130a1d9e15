/*
 * Fetches the recordings related to a schedule id through getRelatedRecordings and returns that
 * list as is; on failure, the exception is given a localized message from its resource id and
 * returned as the failure.
 */
package recording

import app.connection2.errorMessageRes
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import app.result.Result

class DeleteRecordingUseCase constructor(
    private val recordingRepository: PvrRecordingRepository
) {

    suspend fun deleteRecording(recordingScheduleId: String): Result<GVPClientException, List<PVRRecordingSchedule>> {
        return when (val result = recordingRepository.getRelatedRecordings(recordingScheduleId)) {
            is Result.Success ->
                Result.success(result.value)
            is Result.Failure ->{
                result.error.setErrorMessage( getString(result.error.errorMessageRes()))
                Result.failure(result.error)
            }
        }
    }
}
