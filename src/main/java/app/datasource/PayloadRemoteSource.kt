package app.datasource

import app.error.GVPClientException
import app.result.Result

/**
 * PayloadRemoteSource.kt
 * Source interface that takes a payload map and returns a string result.
 */
interface PayloadRemoteSource {
    /**
     * Failures come back as Result.Failure with a GVPClientException, success as a string. A
     * null payload asks without one.
     */
    suspend fun submitPayload(payload: Map<String, String>?): Result<GVPClientException, String>
}
