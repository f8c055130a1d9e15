/*
 * Deletes several recordings in one repository call and passes the returned strings through on
 * success; on failure it writes a localized message, looked up from the error's resource, onto the
 * same error object before returning it.
 */
package recording

import app.connection2.errorMessageRes
import app.error.GVPClientException
import app.pvr2.PvrRecordingRepository
import app.resources.getString
import app.result.Result

class BulkDeleteRecordingsUseCase constructor(
    private val recordingRepository: PvrRecordingRepository
) {

    /**
     * Call the repository to deleteRecordings
     */
    suspend fun bulkDeleteRecordings(recordingPids: List<String>): Result<GVPClientException, List<String>> {
        val result = recordingRepository.deleteRecordings(recordingPids)

        return when (result) {
            is Result.Success -> Result.success(result.value)
            is Result.Failure -> {
                result.error.setErrorMessage( getString(result.error.errorMessageRes()))
                Result.failure(result.error)
            }
        }
    }
}
