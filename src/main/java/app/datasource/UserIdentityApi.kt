/*
 * Fetches the user's ID and name as arrow's Either, rather than Result.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either

interface UserIdentityApi {
    suspend fun fetchUserId(): Either<GVPClientException, Long>
    suspend fun fetchUserName(): Either<GVPClientException, String>
}
