/*
 * Contract for fetching an access token for a profile, which may be null, returning the token or a
 * GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.app.Profile

interface AccessTokenApi {
    suspend fun fetchAccessToken(profile: Profile?): Result<GVPClientException, AccessToken>
}
