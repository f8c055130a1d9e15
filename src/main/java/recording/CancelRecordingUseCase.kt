/*
 * Looks up recording schedules for the given schedule id through the repository's
 * getRecordingsById call and returns them unchanged on success. A failure gets a localized message
 * written onto its own exception before that exception is returned. The async variant runs the
 * same lookup in a coroutine and hands the result to a callback.
 */
package recording

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.connection2.errorMessageRes
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.CoroutineScope
import app.result.Result

class CancelRecordingUseCase constructor(
    private val recordingRepository: PvrRecordingRepository
) {

    /**
     * Call the repository to cancel the recording
     */
    suspend fun cancelRecording(recordingScheduleId: String): Result<GVPClientException, List<PVRRecordingSchedule>> {
        return when (val result = recordingRepository.getRecordingsById(recordingScheduleId)) {
            is Result.Success -> {
                Result.success(result.value)
            }
            is Result.Failure -> {
                result.error.setErrorMessage( getString(result.error.errorMessageRes()))
                Result.failure(result.error)
            }
        }
    }

    /**
     * Evoke [cancelRecording] and propagate the result to [ResultCallback] listener, launching
     * a coroutine inside the provided [CoroutineScope]
     */
    fun cancelRecordingAsync(recordingScheduleId: String, listener: ResultCallback<List<PVRRecordingSchedule>>, scope: CoroutineScope?) {
        // The suspend call is wrapped in a lambda, so it only runs once launchToCallbackTyped
        // starts it.
        launchToCallbackTyped({ cancelRecording(recordingScheduleId) }, listener, scope)
    }
}
