/*
 * Fetches a playback URL for a scheduled recording from the repository and passes a success
 * through unchanged. On failure the error gets a readable message attached before it is returned,
 * so callers can show it directly.
 */
package app.recording

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingUrl
import app.connection2.errorMessageRes
import app.resources.getString
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.result.Result

class GetRecordingUrlUseCase(private val recordingRepository: PvrRecordingRepository) {

    suspend operator fun invoke(recordingSchedule: PVRRecordingSchedule): Result<GVPClientException, PVRRecordingUrl> =
        when (val result = recordingRepository.getRecordingUrl(recordingSchedule)) {
            is Result.Success -> Result.success(result.value)
            is Result.Failure -> {
                // The same exception object is changed in place and returned, so anyone holding it
                // also sees the new message.
                val error = result.error
                // Attach a message derived from the error before handing it on
                error.setErrorMessage(getString(error.errorMessageRes()))
                Result.failure(error)
            }
        }
}
