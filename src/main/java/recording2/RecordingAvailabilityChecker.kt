/*
 * Treats recordings as available exactly when the recording repository reports it is loaded.
 */
package recording2

import app.pvr2.PvrRecordingRepository

class RecordingAvailabilityChecker(
    private val recordingRepository: PvrRecordingRepository
) {
    suspend fun isAvailable(): Boolean {
        return recordingRepository.isLoaded()
    }
}
