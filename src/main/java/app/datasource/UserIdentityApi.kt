package app.datasource

import app.error.GVPClientException
import app.result.Result

interface UserIdentityApi {
    suspend fun fetchUserId(): Result<GVPClientException, Long>
    /**
     * A Success may still carry a null name.
     */
    suspend fun fetchUserName(): Result<GVPClientException, String?>
}
