package recording

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.connection2.errorMessageRes
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.CoroutineScope
import app.result.Result

class AddRecordingUseCase constructor(
    private val recordingRepository: PvrRecordingRepository
) {

    /**
     * Schedules the recording of [program]; a missing program yields a failure.
     * [addRecordingAsync] delivers the same result to a [ResultCallback].
     */
    suspend fun addRecording(program: LiveSchedule?, entireSeries: Boolean): Result<GVPClientException, List<PVRRecordingSchedule>> {
        // A null program never reaches the repository. It fails with code -100000 instead.
        return program?.let {
            // entireSeries is passed unchanged to the repository.
            when (val result = recordingRepository.scheduleRecording(it, entireSeries)) {
                is Result.Success -> {
                    Result.success(result.value)
                }
                is Result.Failure -> {
                    // The error is mutated in place to carry a localized message before it is
                    // returned, so callers can show it directly.
                    result.error.setErrorMessage( getString(result.error.errorMessageRes()))
                    Result.failure(result.error)
                }
            }
        } ?: run {
            Result.failure(GVPClientException("Program unavailable", -100000))
        }
    }

    /**
     * Evoke [addRecording] and propagate the result to [ResultCallback] listener, launching
     * a coroutine inside the provided [CoroutineScope]
     */
    fun addRecordingAsync(program: LiveSchedule?, entireSeries: Boolean, listener: ResultCallback<List<PVRRecordingSchedule>>, scope: CoroutineScope?) {
        // The suspend call runs in a coroutine in the given scope, and its result goes to
        // listener.
        launchToCallbackTyped({ addRecording(program, entireSeries) }, listener, scope)
    }
}
