/*
 * Declares the session operations of the app: obtaining, refreshing, renewing and clearing a
 * session, reading and storing its tokens, and the requests that depend on it. Abstract members
 * report outcomes in three shapes: an AuthenticationState, a nullable Session, or an arrow Either
 * whose left side is a GVPClientException. Each default member calls a single abstract member.
 * Those typed Result pass its Either through toResult, so a Left becomes Result.Failure and a
 * Right becomes Result.Success.
 */
package authentication.repository

import app.config.Session
import app.error.GVPClientException
import app.result.Result
import arrow.core.Either
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's session: obtaining, renewing and clearing it, its tokens, and the requests that need
 * it. [AuthenticationRepositoryImpl] does the work; the members with a body below are the names
 * the callers use for the same operations, returning [Result] where the callers expect one.
 */
interface AuthenticationRepository {

    /**
     * sessionFlow() below returns this same flow.
     */
    val sessionFlow: SharedFlow<AuthenticationState>

    /**
     * currentSession() returns this property as is.
     */
    val currentSession: Session?

    suspend fun getExternalDistributorAction(code: String): Either<GVPClientException, ExternalDistributorAction>

    suspend fun logoutSession(): Either<GVPClientException, Boolean>

    suspend fun buildOIDCLogout(idToken: String): Either<GVPClientException, BuildOidcLogoutResponse>

    fun storeAccessToken(accessToken: String?)

    suspend fun isAnonymousSession(): Boolean

    suspend fun signIn(userName: String, password: String): AuthenticationState

    fun readBffRefreshToken(): String?

    suspend fun getNetflixToken(mdhId: String, ppId: Long): Either<GVPClientException, NetflixToken>

    suspend fun refreshSession(): AuthenticationState

    fun readTokenIp(): String?

    suspend fun renewToken(): Either<GVPClientException, Boolean>

    suspend fun storeNotificationToken(token: String)

    fun storeRefreshToken(refreshToken: String?)

    suspend fun loginAnonymous(): Either<GVPClientException, AccessToken>

    suspend fun recoverPasswordLink(username: String): Either<GVPClientException, Boolean>

    suspend fun loginUserPassword(username: String, password: String): Either<GVPClientException, AccessToken>

    suspend fun buildOIDCAuth(session: Session, authUrl: String): Either<GVPClientException, BuildOidcAuthResponse>

    suspend fun recoverPassword(username: String): Either<GVPClientException, Boolean>

    suspend fun getAmazonToken(): Either<GVPClientException, AmazonToken>

    /**
     * fetchSession returns this Either unchanged, while loadSession goes through
     * getGVPSessionOrNull instead.
     */
    suspend fun getGVPSessionEither(): Either<GVPClientException, Session>

    suspend fun getGVPSessionOrNull(): Session?

    suspend fun validateAccessToken(accessToken: AccessToken): AuthenticationState

    fun readSyntheticIfa(): String?

    suspend fun getSessionType(): SessionType

    suspend fun initSession(): AuthenticationState

    suspend fun resumeSession(): AuthenticationState

    /**
     * loadStartUpInfo forwards its forceRequest flag here unchanged.
     */
    suspend fun getSession(forceRequest: Boolean): AuthenticationState

    /**
     * Both getSessionSnapshot() and the no-argument getSession() return this.
     */
    fun sessionSnapshot(): Session?

    fun cacheAccessToken(accessToken: AccessToken)

    suspend fun getRegistrationAutologinUrl(): Either<GVPClientException, String>

    fun clearSession()

    fun readBffAccessToken(): String?

    suspend fun reset()

    // region The callers' names

    fun sessionFlow(): SharedFlow<AuthenticationState> = sessionFlow

    fun currentSession(): Session? = currentSession

    fun getSessionSnapshot(): Session? = sessionSnapshot()

    /** The stored session, for Java callers that can't wait for one (NotificationService). */
    fun getSession(): Session? = sessionSnapshot()

    suspend fun loadStartUpInfo(forceRequest: Boolean): AuthenticationState = getSession(forceRequest)

    suspend fun fetchSession(): Either<GVPClientException, Session> = getGVPSessionEither()

    suspend fun loadSession(): Session? = getGVPSessionOrNull()

    /** A signed-in user's session (not the anonymous one). */
    suspend fun hasActiveSession(): Boolean = getSessionType() == SessionType.UserSession

    /** The logout that ResetInitChecksUseCase runs (its callers name it logoutSessionUseCase/logoutUseCase). */
    suspend fun isSessionValid(): Result<GVPClientException, Boolean> = logoutSession().toResult()

    /**
     * The Boolean inside Success is whatever renewToken returned; a failed renewal arrives as
     * Failure carrying its GVPClientException.
     */
    suspend fun checkTokenValid(): Result<GVPClientException, Boolean> = renewToken().toResult()

    /**
     * Only stores the token through storeNotificationToken; it returns Unit, not a validity
     * result.
     */
    suspend fun validateToken(token: String) = storeNotificationToken(token)

    /** The BFF access token, the first token the authorization resolver reads. */
    fun readPlatformId(): String? = readBffAccessToken()

    /** The BFF refresh token, the second token the authorization resolver reads. */
    fun readAccessToken(): String? = readBffRefreshToken()

    /**
     * Same token as readAccessToken: both read the BFF refresh token.
     */
    fun readRefreshToken(): String? = readBffRefreshToken()

    /** An anonymous access token, requested without touching the stored session. */
    suspend fun fetchAccessToken(): Result<GVPClientException, AccessToken> = loginAnonymous().toResult()

    /**
     * The credentials go to loginUserPassword unchanged; the stored session is not read here.
     */
    suspend fun authenticateWithPassword(username: String, password: String): Result<GVPClientException, AccessToken> =
        loginUserPassword(username, password).toResult()

    /**
     * Outcome of recoverPasswordLink for this username, converted to Result.
     */
    suspend fun isUserRegistered(username: String): Result<GVPClientException, Boolean> =
        recoverPasswordLink(username).toResult()

    /**
     * Outcome of recoverPassword for this username, converted to Result.
     */
    suspend fun isUserActive(username: String): Result<GVPClientException, Boolean> =
        recoverPassword(username).toResult()

    /** The registration (autologin) URL. */
    suspend fun fetchUserToken(): Result<GVPClientException, String> = getRegistrationAutologinUrl().toResult()

    /**
     * A null partitionId becomes an empty string, which is passed to buildOIDCAuth as its authUrl.
     */
    suspend fun buildOidcAuthResponse(session: Session, partitionId: String?): Result<GVPClientException, BuildOidcAuthResponse> =
        buildOIDCAuth(session, partitionId.orEmpty()).toResult()

    /**
     * A null platformId becomes an empty string, which is passed to buildOIDCLogout as its
     * idToken.
     */
    suspend fun requestOidcLogout(platformId: String?): Result<GVPClientException, BuildOidcLogoutResponse> =
        buildOIDCLogout(platformId.orEmpty()).toResult()

    /**
     * The code is passed through as given; only the Either is converted.
     */
    suspend fun fetchExternalDistributorAction(code: String): Result<GVPClientException, ExternalDistributorAction> =
        getExternalDistributorAction(code).toResult()

    suspend fun fetchAmazonToken(): Result<GVPClientException, AmazonToken> = getAmazonToken().toResult()

    /**
     * mdhId and ppId reach getNetflixToken as given.
     */
    suspend fun fetchNetflixToken(mdhId: String, ppId: Long): Result<GVPClientException, NetflixToken> =
        getNetflixToken(mdhId, ppId).toResult()

    // endregion
}

/**
 * Private to this file: fold runs the first lambda for a Left and the second for a Right. So
 * Either.Left(e) becomes Result.Failure(e) and Either.Right(v) becomes Result.Success(v), with the
 * type parameters in the same order.
 */
private fun <E, V> Either<E, V>.toResult(): Result<E, V> = fold({ Result.Failure(it) }, { Result.Success(it) })
