/*
 * Declares the suspend contract for authentication calls: anonymous, credential and profile
 * tokens, user-name checks, token refresh, platform id, OIDC login and logout building, and
 * partner tokens. Every method reports failure as the Left GVPClientException of an Arrow Either
 * rather than as its return value, and the methods that take a Session need the caller to already
 * hold one.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction

interface AuthNetworkDataSource {
    suspend fun getAnonymousToken(): Either<GVPClientException, AccessToken>

    suspend fun checkUserName(userName: String): Either<GVPClientException, Boolean>

    suspend fun login(userName: String, password: String): Either<GVPClientException, AccessToken>

    /**
     * Unlike login, this works from an existing Session instead of credentials, so a caller must
     * have a session before it can refresh.
     */
    suspend fun refreshAccessToken(gvpSession: Session): Either<GVPClientException, AccessToken>

    suspend fun getPlatformId(gvpSession: Session): Either<GVPClientException, String>

    suspend fun isUserRegistered(userName: String): Either<GVPClientException, Boolean>
    suspend fun getProfileToken(profileId: String): Either<GVPClientException, AccessToken>

    suspend fun getExternalDistributorAction(gvpSession: Session,
                                             distributor: String): Either<GVPClientException, ExternalDistributorAction>

    suspend fun buildOidcAuth(gvpSession: Session, customPartition: String):
            Either<GVPClientException, BuildOidcAuthResponse>

    suspend fun buildOidcLogout(gvpSession: Session, platformId: String):
            Either<GVPClientException, BuildOidcLogoutResponse>

    /**
     * Besides the session, the caller supplies the error URL and an expiration time as a Long;
     * this contract does not fix the unit of that time.
     */
    suspend fun getNetflixToken(gvpSession: Session,
                                tokenErrorUrl: String,
                                expirationTime: Long): Either<GVPClientException, NetflixToken>

    suspend fun getAmazonToken(gvpSession: Session): Either<GVPClientException, AmazonToken>
}
