package app.repository.time

import app.error.GVPClientException
import arrow.core.Either

interface TimeRepository {
    /**
     * Failures come back as GVPClientException inside Either.
     */
    suspend fun getTime(): Either<GVPClientException, Long>
}
