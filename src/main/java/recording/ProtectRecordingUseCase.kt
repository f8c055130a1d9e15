/*
 * Sets or clears the protected flag on a recording through the repository and returns the
 * repository's boolean result; failures have their message replaced with the localized text for
 * their resource before being returned.
 */
package recording

import app.connection2.errorMessageRes
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import app.result.Result

class ProtectRecordingUseCase constructor(
    private val recordingRepository: PvrRecordingRepository
) {

    suspend fun protectRecording(recording: PVRRecordingSchedule, protect: Boolean): Result<GVPClientException, Boolean> {
        return when (val result = recordingRepository.setProtected(recording, protect)) {
            is Result.Success ->
                Result.success(result.value)
            is Result.Failure ->{
                result.error.setErrorMessage( getString(result.error.errorMessageRes()))
                Result.failure(result.error)
            }
        }
    }
}
