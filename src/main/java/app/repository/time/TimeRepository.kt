package app.repository.time

import app.error.GVPClientException
import app.result.Result

interface TimeRepository {
    /**
     * Failures come back as GVPClientException inside Result.
     */
    suspend fun getTime(): Result<GVPClientException, Long>
}
