/*
 * Keeps the app's authenticated session and publishes every outcome as an AuthenticationState on
 * one shared flow. When a caller needs a session, the stored one is reused if its token is
 * unexpired and the instance data is loaded. Otherwise a sign-in sequence runs: server time sync,
 * parallel cache loading, instance settings and key values, then the requested kind of sign-in,
 * then key values with partitions and the profile id. Callers subscribe first and take the first
 * state emitted, while a mutex-guarded flag lets only one sequence run at a time so concurrent
 * callers share its result. Token helpers read and write fields on the stored session and save it
 * back, and network wrappers switch to the IO dispatcher and return Either errors. A failure that
 * is neither a connection error nor a cancellation also logs the device out and clears local data.
 */
package authentication.repository

import app.auth.clearSession as clearAuthSession
import app.config.Session
import app.config.cleanSessionGVPData as cleanSessionGvpData
import app.config.hasAnAccessToken
import app.config.isAccessTokenExpired
import app.config.toSession
import app.configuration.ConfigurationRepository
import app.data.ProfileDataStore
import app.data.ProfileIdStore
import app.data.SessionStore
import app.datasource.AuthNetworkDataSource
import app.datasource.DeviceAccountService
import app.catalog5.componentsFor
import app.error.GVPClientException
import app.result.Result
import app.error.mapTimeoutError
import app.config2.GvpConfigFacade
import app.producer.CompanyProducerRepository
import app.repository.time.TimeRepository
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import distributor.DistributorRepository
import genre.repo.GenreRepository
import pricing.PricingModelRepository
import repository.InstanceParameterRepository
import services.ServicesRepository
import com.auth0.android.jwt.JWT
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import com.melvero.mca.gvpclient.model.type.SignInType
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * _sessionStatus is injected rather than created here, so states emitted by this class reach every
 * holder of that flow as well as subscribers of sessionFlow.
 */
internal class AuthenticationRepositoryImpl(
    private val authenticationLocalDatasource: SessionStore,
    private val authenticationNetworkDatasource: AuthNetworkDataSource,
    private val registrationNetworkDatasource: DeviceAccountService,
    private val profileDataBaseLocalDataSource: ProfileDataStore,
    private val profileMemoryLocalDataSource: ProfileIdStore,
    private val timeRepository: TimeRepository,
    private val genreRepository: GenreRepository,
    private val servicesRepository: ServicesRepository,
    private val companyProducerRepository: CompanyProducerRepository,
    private val distributorRepository: DistributorRepository,
    private val pricingModelRepository: PricingModelRepository,
    private val configurationRepository: ConfigurationRepository,
    private val instanceParameterRepository: InstanceParameterRepository,
    private val _sessionStatus: MutableSharedFlow<AuthenticationState>,
    private val ioDispatcher: CoroutineDispatcher
) : AuthenticationRepository, KoinComponent {

    /**
     * True while one getNewSession run is in progress; it is read and written only while holding
     * mutex, in getSessionIfNotRequestingOne and setRequestingSession.
     */
    private var requestingSession = false
    /**
     * Makes the check of requestingSession and the write to it one step, so two callers cannot
     * both see false and both start a sign-in.
     */
    private val mutex = Mutex()

    override val sessionFlow: SharedFlow<AuthenticationState> = _sessionStatus.asSharedFlow()

    /**
     * Read through the store on every access and not cached here, so after setSession or
     * clearSession the next read reflects the change.
     */
    override val currentSession: Session?
        get() = authenticationLocalDatasource.currentSession

    /**
     * getGVPSessionEither may run a full sign-in first when no valid session is stored; a Left
     * from it is returned without any network call for the code.
     */
    override suspend fun getExternalDistributorAction(code: String): Either<GVPClientException, ExternalDistributorAction> {
        return withContext(ioDispatcher) {
            getGVPSessionEither().flatMap { session ->
                authenticationNetworkDatasource.getExternalDistributorAction(session, code)
            }
        }
    }

    /**
     * The trusted device is removed on the server first and local data is cleaned afterwards; the
     * server's boolean or its error is returned. Without a stored session there is neither a
     * network call nor a cleanup.
     */
    override suspend fun logoutSession(): Either<GVPClientException, Boolean> {
        return withContext(ioDispatcher) {
            currentSession?.let { session ->
                when (
                    val result =
                        registrationNetworkDatasource.removeTrustedDevice(
                            session,
                            GvpConfigFacade.cnsDeviceId,
                            GvpConfigFacade.platformId
                        )
                ) {
                    is Either.Right -> {
                        val removed = result.b
                        // Local data is cleared on both branches, so a failed server removal still
                        // leaves the device signed out locally.
                        cleanSessionData()
                        removed.right()
                    }

                    is Either.Left -> {
                        val error = result.a
                        cleanSessionData()
                        error.left()
                    }
                }
            } ?: GVPClientException("Session is null").left()
        }
    }

    override suspend fun buildOIDCLogout(
        idToken: String
    ): Either<GVPClientException, BuildOidcLogoutResponse> {
        // The private overload does the network call; this one only supplies the stored session
        // and answers Left when there is none.
        return withContext(ioDispatcher) {
            currentSession?.let { session ->
                buildOIDCLogout(session, idToken)
            } ?: Either.left(GVPClientException("No session"))
        }
    }

    /**
     * Sets the token on the stored session object and saves it; with no stored session nothing is
     * kept, and passing null clears the token.
     */
    override fun storeAccessToken(accessToken: String?) {
        currentSession?.let {
            it.bffAccessToken = accessToken
            authenticationLocalDatasource.setSession(it)
        }
    }

    override suspend fun isAnonymousSession(): Boolean {
        // getSessionType can start a sign-in, so this check may suspend on network work before
        // answering.
        return getSessionType().isAnonymous()
    }

    override suspend fun signIn(userName: String, password: String): AuthenticationState {
        // Forces a request even if a valid session exists; the user path logs in with the
        // password, registers the device, then replaces the session with a trusted-device one.
        return getSessionResult(true, SignInType.SIGN_IN_AS_USER, userName, password)
    }

    override fun readBffRefreshToken(): String? {
        val session = currentSession
        return session?.bffRefreshToken
    }

    override suspend fun getNetflixToken(
        mdhId: String,
        ppId: Long
    ): Either<GVPClientException, NetflixToken> {
        // Resolves the session first and passes it with mdhId and ppId to the network source; a
        // session error short-circuits the call.
        return withContext(ioDispatcher) {
            getGVPSessionEither().flatMap { session ->
                authenticationNetworkDatasource.getNetflixToken(
                    session,
                    mdhId,
                    ppId
                )
            }
        }
    }

    override suspend fun refreshSession(): AuthenticationState {
        // Forced, and without a profile id, so the trusted-device login receives an empty string
        // as its profile.
        return getSessionResult(
            true,
            SignInType.SIGN_IN_TRUSTED_DEVICE
        )
    }

    /**
     * @return the "ip" claim of the BFF access token, empty if the claim is missing, or null without token
     */
    override fun readTokenIp(): String? {
        // asString gives null for a claim that is not a string, and orEmpty turns that into an
        // empty string as well.
        return readBffAccessToken()?.let { jwtToken ->
            JWT(jwtToken).claims["ip"]?.asString().orEmpty()
        }
    }

    /**
     * Takes one of two paths: an unexpired token is refreshed through performRenewTokenRequest; an
     * expired token or a missing session leads to a direct trusted-device sign-in. This direct
     * sign-in skips getNewSession's setup steps and the requesting flag. Each path emits
     * RenewTokenFailed or ValidSession.
     */
    override suspend fun renewToken(): Either<GVPClientException, Boolean> {
        return withContext(ioDispatcher) {
            val session = currentSession
            // A refresh is attempted only while the stored token is still unexpired; otherwise the
            // session is replaced by signing in again.
            if (session != null && !isAccessTokenExpired(session)) {
                return@withContext performRenewTokenRequest(session)
            }

            val profileId = profileMemoryLocalDataSource.profileId

            // A non-null value is the sign-in error; null means createSessionFromToken has already
            // saved the new session.
            signInAsTrustedDevice(profileId)?.let {
                _sessionStatus.emit(AuthenticationState.RenewTokenFailed(it))
                it.left()
            } ?: run {
                // Read again because the sign-in just replaced the stored session with a new
                // object.
                val validSession = currentSession
                if (validSession == null) {
                    val exception = GVPClientException(
                        "It's impossible to renew the token, session is null!"
                    )
                    _sessionStatus.emit(AuthenticationState.RenewTokenFailed(exception))
                    exception.left()
                } else {
                    _sessionStatus.emit(AuthenticationState.ValidSession(validSession))
                    true.right()
                }
            }
        }
    }

    override suspend fun storeNotificationToken(token: String) {
        val session = currentSession ?: return
        session.notificationToken = token
        // With enabled set to true, modifyTrustedDevice never clears the local session, whatever
        // the server answers.
        modifyTrustedDevice(session, true)
    }

    override fun storeRefreshToken(refreshToken: String?) {
        // Same pattern as storeAccessToken: it mutates and saves the stored session, and does
        // nothing without one.
        currentSession?.let {
            it.bffRefreshToken = refreshToken
            authenticationLocalDatasource.setSession(it)
        }
    }

    override suspend fun loginAnonymous(): Either<GVPClientException, AccessToken> {
        return withContext(ioDispatcher) {
            // Only fetches the token; nothing is saved. signInAsAnonymous is what turns the token
            // into the stored session.
            authenticationNetworkDatasource.getAnonymousToken()
        }
    }

    override suspend fun recoverPasswordLink(username: String): Either<GVPClientException, Boolean> {
        return withContext(ioDispatcher) {
            // The result is the boolean from isUserRegistered for the given username.
            authenticationNetworkDatasource.isUserRegistered(username)
        }
    }

    override suspend fun loginUserPassword(
        username: String,
        password: String
    ): Either<GVPClientException, AccessToken> {
        return withContext(ioDispatcher) {
            // Returns the token without storing it; signInAsUser saves it as the session.
            authenticationNetworkDatasource.login(username, password)
        }
    }

    override suspend fun buildOIDCAuth(
        session: Session,
        authUrl: String
    ): Either<GVPClientException, BuildOidcAuthResponse> {
        return withContext(ioDispatcher) {
            // Uses the session passed in, not the stored one, so it can run before any session is
            // saved.
            authenticationNetworkDatasource.buildOidcAuth(session, authUrl)
        }
    }

    suspend fun loginWithTrustedDevice(profileId: String?): Either<GVPClientException, AccessToken> {
        return withContext(ioDispatcher) {
            // A null profile id is sent as an empty string, so the request always receives a
            // string.
            authenticationNetworkDatasource.getProfileToken(profileId.orEmpty())
        }
    }

    override suspend fun recoverPassword(username: String): Either<GVPClientException, Boolean> {
        return withContext(ioDispatcher) {
            // The result is whatever checkUserName answers for the given username.
            authenticationNetworkDatasource.checkUserName(username)
        }
    }

    override suspend fun getAmazonToken(): Either<GVPClientException, AmazonToken> {
        return withContext(ioDispatcher) {
            getGVPSessionEither().flatMap { session ->
                authenticationNetworkDatasource.getAmazonToken(session)
            }
        }
    }

    override suspend fun getGVPSessionEither(): Either<GVPClientException, Session> {
        // getSession(false) reuses a valid stored session or starts, or joins, a trusted-device
        // sign-in with the stored profile id, then converts the resulting state.
        return getSession(false).toSessionEither()
    }

    override suspend fun getGVPSessionOrNull(): Session? {
        return getSession(false).toSessionOrNull()
    }

    override suspend fun validateAccessToken(accessToken: AccessToken): AuthenticationState {
        // Autologin path: saves a session built from this token, registers the device with it,
        // then replaces it with a trusted-device session.
        return getSessionResult(
            true,
            SignInType.SIGN_IN_AUTOLOGIN,
            accessToken = accessToken
        )
    }

    /**
     * The synthetic ifa is created once, from a random UUID, when the stored session has none, and
     * is saved at once. createSessionFromToken copies it to each new session, so the value
     * survives later sign-ins.
     */
    override fun readSyntheticIfa(): String? {
        currentSession?.let {
            val synthIfa = it.syntheticIfa
            if (synthIfa.isNullOrEmpty()) {
                it.syntheticIfa = UUID.randomUUID().toString()
                authenticationLocalDatasource.setSession(it)
            }
            return it.syntheticIfa
        }
        return null
    }

    override suspend fun getSessionType(): SessionType {
        // Any Left, whatever the error, counts as NoSession; a Right is split by the session's own
        // isAnonymous.
        return when (val sessionResult = getGVPSessionEither()) {
            is Either.Right ->
                if (sessionResult.b.isAnonymous()) SessionType.AnonymousSession else SessionType.UserSession

            is Either.Left -> SessionType.NoSession
        }
    }

    override suspend fun initSession(): AuthenticationState {
        // Not forced: a valid stored session is reused, and only otherwise does an anonymous
        // sign-in run.
        return getSessionResult(false, SignInType.SIGN_IN_AS_ANONYMOUS)
    }

    override suspend fun resumeSession(): AuthenticationState {
        // Same sign-in type as getSession(false), so both give the same result.
        return getSessionResult(false, SignInType.SIGN_IN_TRUSTED_DEVICE_WITH_PROFILE)
    }

    override suspend fun getSession(forceRequest: Boolean): AuthenticationState {
        return getSessionResult(forceRequest, SignInType.SIGN_IN_TRUSTED_DEVICE_WITH_PROFILE)
    }

    override fun sessionSnapshot(): Session? {
        // Reads pendingSession, a different store property from the one currentSession reads.
        return authenticationLocalDatasource.pendingSession
    }

    override fun cacheAccessToken(accessToken: AccessToken) {
        currentSession?.let {
            it.accessToken = accessToken
            authenticationLocalDatasource.setSession(it)
        }
    }

    /**
     * The anonymous token becomes a temporary session that is only used for the platform id
     * request and is never saved.
     */
    override suspend fun getRegistrationAutologinUrl(): Either<GVPClientException, String> {
        return withContext(ioDispatcher) {
            val networkDatasource = authenticationNetworkDatasource
            networkDatasource.getAnonymousToken().flatMap { accessToken ->
                networkDatasource.getPlatformId(accessToken.toSession())
            }
        }
    }

    /**
     * Only the BFF tokens are cleared; the stored session itself stays, unlike clearLocalSession.
     */
    override fun clearSession() {
        storeAccessToken(null)
        storeRefreshToken(null)
    }

    override fun readBffAccessToken(): String? {
        return currentSession?.bffAccessToken
    }

    override suspend fun reset() {
        // Clears the session data the auth module keeps, then the BFF tokens on the stored
        // session.
        clearAuthSession()
        clearSession()
    }

    private suspend fun buildOIDCLogout(
        session: Session,
        idToken: String
    ): Either<GVPClientException, BuildOidcLogoutResponse> {
        return withContext(ioDispatcher) {
            authenticationNetworkDatasource.buildOidcLogout(session, idToken)
        }
    }

    /**
     * Dropping the key values makes isSessionValid false from now on, so the next getSession
     * request signs in again.
     */
    private suspend fun cleanSessionData() {
        cleanSessionGvpData()
        GvpConfigFacade.updateKeyValues(null)
        clearLocalSession()
    }

    /**
     * On cancellation nothing is emitted, so a waiting first() gets no state from this run.
     * Connection and cancellation errors are emitted without a logout. Any other error first runs
     * logoutSession, which removes the device on the server and cleans local data.
     * AuthenticationFailed is emitted afterwards.
     */
    private suspend fun emitSessionStatusFailed(
        exception: GVPClientException,
        isCancellationException: Boolean = false
    ) {
        if (isCancellationException) {
            return
        }
        if (
            !exception.isConnectionError() &&
            !exception.isCancellation()
        ) {
            logoutSession()
        }

        _sessionStatus.emit(AuthenticationState.AuthenticationFailed(exception))
    }

    private suspend fun emitSessionStatusActive(session: Session) {
        _sessionStatus.emit(AuthenticationState.SessionAuthenticated(session))
    }

    /**
     * The new session replaces the stored one; only the synthetic ifa is carried over from the
     * previous session.
     */
    private fun createSessionFromToken(accessToken: AccessToken): Session {
        val gvpSession = accessToken.toSession()
        gvpSession.syntheticIfa = currentSession?.syntheticIfa
        saveSession(gvpSession)
        return gvpSession
    }

    /**
     * Partitions are fetched only when a session exists and has no access token; in every other
     * case, and on any refresh error, the result is an empty string.
     */
    private suspend fun getFutSettingsPartitions(): String {
        val session = authenticationLocalDatasource.currentSession
        if (session == null || session.hasAnAccessToken()) {
            return ""
        }

        return when (
            val result =
                instanceParameterRepository.refreshFutSettings()
        ) {
            is Either.Right -> result.b.settingsPartitions ?: ""
            is Either.Left -> ""
        }
    }

    /**
     * @return null if the request was successful, otherwise the error
     */
    private suspend fun getInstanceSettings(): GVPClientException? {
        // Any result other than Success becomes an error: a Failure gives its own error, and any
        // other result type gives a generic one.
        return when (
            val instanceSettings = configurationRepository.refreshInstanceSettings()
        ) {
            is Result.Success -> {
                null
            }

            else -> {
                (instanceSettings as? Result.Failure)?.error ?: GVPClientException("No instance settings")
            }
        }
    }

    /**
     * @return null if the request was successful, otherwise the error
     */
    private suspend fun getKeyValuesForInstance(partitions: String = ""): GVPClientException? {
        // The components requested depend on the device type; the result replaces the facade's key
        // values, which isSessionValid checks.
        val instance = GvpConfigFacade.instanceId
        val components = componentsFor(
            GvpConfigFacade.deviceType
        )
        return when (
            val keyValues = instanceParameterRepository.getKeyValuesInstance(
                instance,
                components,
                partitions
            )
        ) {
            is Either.Right -> {
                GvpConfigFacade.updateKeyValues(keyValues.b)
                null
            }

            is Either.Left -> {
                // Cleared on failure so that isSessionValid sees the missing data and the next
                // request signs in again.
                GvpConfigFacade.updateKeyValues(null)
                keyValues.a
            }
        }
    }

    private suspend fun getKeyValuesForInstanceWithFutSettings(): GVPClientException? {
        // An empty partition string results when the partitions are not fetched or fail, and key
        // values are still requested with it.
        val futSettingsPartitions = getFutSettingsPartitions()
        val keyValuesError = getKeyValuesForInstance(futSettingsPartitions)
        // The cause is replaced by a generic message, so the caller sees only "Error getting key
        // values".
        return keyValuesError?.let {
            GVPClientException(
                "Error getting key values"
            )
        }
    }

    /**
     * Each step's error is emitted with a description and ends the run early, so at most one state
     * comes from each run. Any exception thrown inside is caught at the bottom and emitted as a
     * failure.
     */
    private suspend fun getNewSession(
        signInType: SignInType,
        username: String?,
        password: String?,
        accessToken: AccessToken?
    ) {
        try {
            // Never fails: if the server time is unavailable, the local clock is used instead.
            syncTimeWithServer()

            // If one of the loads throws, coroutineScope rethrows the error, and the catch below
            // turns it into a failure.
            initStartUpInfo()

            getInstanceSettings()?.let {
                emitSessionStatusFailed(it.withDescription("Error getting instance settings"))
                return
            }

            // This first load uses no partitions; a second load with partitions follows after the
            // sign-in.
            getKeyValuesForInstance()?.let {
                emitSessionStatusFailed(it.withDescription("Error getting key values"))
                return
            }

            when (signInType) {
                SignInType.SIGN_IN_AS_USER -> {
                    signInAsUser(username, password)?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as user")
                        )
                        return
                    }
                    // currentSession now holds the user's session saved by signInAsUser;
                    // registration clears its BFF tokens first.
                    registerTrustedDevice(currentSession)?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error registering trusted device")
                        )
                        return
                    }
                    // Called without a profile id, and the resulting device session replaces the
                    // user's session.
                    signInAsTrustedDevice()?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as trusted device")
                        )
                        return
                    }
                }

                SignInType.SIGN_IN_AS_ANONYMOUS ->
                    signInAsAnonymous()?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as anonymous user")
                        )
                        return
                    }

                SignInType.SIGN_IN_TRUSTED_DEVICE_WITH_PROFILE -> {
                    // The profile id comes from the in-memory store and may be empty, which is
                    // passed on as it is.
                    val profileId = profileMemoryLocalDataSource.profileId
                    signInAsTrustedDevice(profileId)?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as trusted device")
                        )
                        return
                    }
                }

                SignInType.SIGN_IN_TRUSTED_DEVICE ->
                    signInAsTrustedDevice()?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as trusted device")
                        )
                        return
                    }

                SignInType.SIGN_IN_AUTOLOGIN -> {
                    if (accessToken == null) {
                        emitSessionStatusFailed(
                            GVPClientException(
                                "Error signing autologin: access token is null!!"
                            )
                        )
                        return
                    }
                    // The returned session is not kept in a variable; currentSession is read again
                    // to get the one just saved.
                    createSessionFromToken(accessToken)
                    val registrationError = registerTrustedDevice(currentSession)
                    registrationError?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error registering trusted device")
                        )
                        return
                    }
                    signInAsTrustedDevice()?.let {
                        emitSessionStatusFailed(
                            it.withDescription("Error signing in as trusted device")
                        )
                        return
                    }
                }

                // Reached through performRenewTokenRequest when the refreshed session lacks
                // instance data.
                SignInType.RENEW_TOKEN -> {
                    // No sign in: only the instance data below is reloaded
                }
            }
            // Runs for every sign-in type, including RENEW_TOKEN, and is the step that applies the
            // partitions.
            getKeyValuesForInstanceWithFutSettings()?.let {
                emitSessionStatusFailed(it)
                return
            }

            // The profile id comes from the database; for example, a profile with id 42 stores
            // "42", and no profile stores "0".
            val profileId = profileDataBaseLocalDataSource.loadProfile()?.id?.toString()
            profileMemoryLocalDataSource.setProfileId(profileId ?: "0")
            val newSession = currentSession
            // The stored session is read once more, since sign-in steps may have replaced or
            // cleared it.
            if (newSession != null) {
                emitSessionStatusActive(newSession)
            } else {
                emitSessionStatusFailed(
                    GVPClientException("Session is null!!!")
                )
            }
        } catch (e: Exception) {
            // CancellationException is an Exception, so it is caught here too; the flag suppresses
            // any emission for it.
            emitSessionStatusFailed(
                GVPClientException(
                    "Session ends with exception!"
                ),
                e is CancellationException
            )
        }
    }

    private suspend fun getSessionResult(
        forceRequest: Boolean,
        signInType: SignInType,
        username: String? = null,
        password: String? = null,
        accessToken: AccessToken? = null
    ): AuthenticationState {
        // Waits on the next state emitted after subscribing, not on a value returned by the
        // request itself.
        return getSessionSharedFlow(
            forceRequest,
            signInType,
            username,
            password,
            accessToken
        ).first()
    }

    /**
     * Session status flow that starts a session request on the IO dispatcher when collected.
     */
    private fun getSessionSharedFlow(
        forceRequest: Boolean,
        signInType: SignInType,
        username: String?,
        password: String?,
        accessToken: AccessToken?
    ): Flow<AuthenticationState> {
        // The request runs in onSubscription, so it starts only once getSessionResult listens. first()
        // returns the next state that reaches the collector, which can come from a request another
        // caller already started.
        return _sessionStatus.onSubscription {
            withContext(ioDispatcher) {
                val session = authenticationLocalDatasource.currentSession
                // forceRequest skips this shortcut; without it, a valid stored session is emitted
                // at once and no network work runs.
                if (!forceRequest && session != null && isSessionValid(session)) {
                    emitSessionStatusActive(session)
                } else {
                    getSessionIfNotRequestingOne(
                        signInType,
                        username,
                        password,
                        accessToken
                    )
                }
            }
        }
    }

    /**
     * Requests a new session unless another request is already in progress.
     */
    private suspend fun getSessionIfNotRequestingOne(
        signInType: SignInType,
        username: String?,
        password: String?,
        accessToken: AccessToken?
    ) {
        // If a request is already running, this call starts nothing and the caller's first() waits
        // for that request's outcome. A sign-in with the user's credentials shares none: it waits
        // for that request to end, then makes its own, whose state is the latest one its first()
        // finds. The check and the write of the flag are done together under the mutex.
        while (true) {
            val started = mutex.withLock {
                if (isRequestingSession()) false else true.also { requestingSession = true }
            }
            if (started) break
            if (signInType != SignInType.SIGN_IN_AS_USER) return
            // The credentialed sign-in polls every 100 ms until the running request clears the
            // flag.
            delay(100)
        }
        getNewSession(signInType, username, password, accessToken)
        // getNewSession catches its own exceptions, so a failed run still reaches this reset and
        // later requests can start.
        setRequestingSession(false)
    }

    /**
     * Loads the start-up information in parallel: genres, services, company producers,
     * distributors and pricing models.
     */
    private suspend fun initStartUpInfo() {
        // coroutineScope returns only when all five loads finish; if one throws, the others are
        // cancelled.
        coroutineScope {
            listOf(
                async { genreRepository.populateCache() },
                async { servicesRepository.populateCache() },
                async { companyProducerRepository.populateCache() },
                async { distributorRepository.populateCache() },
                async { pricingModelRepository.populateCache() }
            ).awaitAll()
        }
    }

    private fun isRequestingSession(): Boolean {
        return requestingSession
    }

    /**
     * All three conditions must hold; for example, an unexpired token with key values cleared by a
     * failed load still counts as invalid.
     */
    private fun isSessionValid(session: Session): Boolean {
        return !isAccessTokenExpired(session) &&
            GvpConfigFacade.keyValues != null &&
            configurationRepository.instanceSettings != null
    }

    /**
     * With enabled true, any Right is a success whatever the boolean is. With enabled false, a
     * true answer clears the local session and a false answer becomes an error. A Left passes its
     * error on.
     */
    private suspend fun modifyTrustedDevice(session: Session, enabled: Boolean): GVPClientException? {
        return when (
            val modifyTrustedDevice =
                registrationNetworkDatasource.updateDevice(
                    session,
                    GvpConfigFacade.cnsDeviceId,
                    GvpConfigFacade.platformId,
                    GvpConfigFacade.deviceModel,
                    session.notificationToken,
                    enabled
                )
        ) { // null if the request was successful
            is Either.Right -> {
                if (enabled) {
                    null
                } else {
                    if (modifyTrustedDevice.b) {
                        clearLocalSession()
                        null
                    } else {
                        GVPClientException(
                            "ModifyTrustedDevice result is false!"
                        )
                    }
                }
            }

            is Either.Left -> {
                modifyTrustedDevice.a
            }
        }
    }

    /**
     * Rereads the store after applying the token. If the renewed session lacks instance data, a
     * forced RENEW_TOKEN request reloads it without signing in. The Right then carries whether
     * that request ended in SessionAuthenticated, not a Left.
     */
    private suspend fun performRenewTokenRequest(session: Session): Either<GVPClientException, Boolean> {
        return withContext(ioDispatcher) {
            when (val accessTokenOrNull = authenticationNetworkDatasource.refreshAccessToken(session)) {
                is Either.Left -> {
                    _sessionStatus.emit(AuthenticationState.RenewTokenFailed(accessTokenOrNull.a))
                    Either.left(accessTokenOrNull.a)
                }

                is Either.Right -> {
                    // Mutates the session that was passed in and saves it as the stored session.
                    session.applyAccessToken(accessTokenOrNull.b)

                    val renewedSession = authenticationLocalDatasource.currentSession
                    val isRenewedSessionValid = renewedSession?.let { isSessionValid(it) } ?: false
                    val isRenewSucceeded = if (isRenewedSessionValid) {
                        _sessionStatus.emit(AuthenticationState.ValidSession(session))
                        true
                    } else {
                        // Let's try to get a new session
                        getSessionResult(true, SignInType.RENEW_TOKEN) is AuthenticationState.SessionAuthenticated
                    }

                    Either.right(isRenewSucceeded)
                }
            }
        }
    }

    private suspend fun registerTrustedDevice(session: Session?): GVPClientException? {
        return session?.let {
            // The BFF tokens are cleared before registration, so the stored session keeps none of
            // the earlier ones.
            clearSession()
            // This return leaves registerTrustedDevice itself, so the run branch below is reached
            // only for a null session.
            return when (
                val registration = registrationNetworkDatasource.registerDevice(
                    session,
                    GvpConfigFacade.cnsDeviceId,
                    GvpConfigFacade.platformId,
                    GvpConfigFacade.deviceModel,
                    session.notificationToken
                )
            ) { // null if the request was successful
                is Either.Right -> {
                    null
                }

                is Either.Left -> {
                    if (
                        registration.a.throwableCode == 51 ||
                        registration.a.throwableCode == 115
                    ) {
                        // Device already registered: enable it again
                        modifyTrustedDevice(it, true)
                    } else {
                        // Any other registration error drops the stored session entirely before it
                        // is returned.
                        clearLocalSession()
                        registration.a
                    }
                }
            }
        } ?: run {
            GVPClientException(
                "registerTrustedDevice: session is null!"
            )
        }
    }

    private fun clearLocalSession() {
        authenticationLocalDatasource.clearSession()
    }

    private fun saveSession(gvpSession: Session) {
        authenticationLocalDatasource.setSession(gvpSession)
    }

    private suspend fun setRequestingSession(value: Boolean) {
        // Takes the same mutex as the check in getSessionIfNotRequestingOne, so a waiting caller
        // sees the reset.
        mutex.withLock {
            requestingSession = value
        }
    }

    private suspend fun signInAsAnonymous(): GVPClientException? {
        return when (val accessToken = loginAnonymous()) {
            is Either.Right -> {
                createSessionFromToken(accessToken.b)
                null
            }

            is Either.Left -> {
                // Errors go through mapTimeoutError, unlike signInAsUser, which returns its errors
                // unchanged.
                accessToken.a.mapTimeoutError()
            }
        }
    }

    private suspend fun signInAsTrustedDevice(profileId: String? = null): GVPClientException? {
        // A null profileId reaches the network as an empty string, through loginWithTrustedDevice.
        return when (val accessToken = loginWithTrustedDevice(profileId)) {
            is Either.Right -> {
                createSessionFromToken(accessToken.b)
                null
            }

            is Either.Left -> {
                accessToken.a.mapTimeoutError()
            }
        }
    }

    /**
     * Sign in the user with the given username and password
     * @param username The user's name
     * @param password The user's password
     */
    private suspend fun signInAsUser(username: String?, password: String?): GVPClientException? {
        return when {
            // Empty or null credentials fail before any network call.
            username.isNullOrEmpty() || password.isNullOrEmpty() -> {
                GVPClientException("Username or password is null")
            }

            else -> {
                when (val accessToken = loginUserPassword(username, password)) {
                    is Either.Right -> {
                        createSessionFromToken(accessToken.b)
                        null
                    }

                    is Either.Left -> {
                        accessToken.a
                    }
                }
            }
        }
    }

    private suspend fun syncTimeWithServer() {
        when (val timeFromServer = timeRepository.getTime()) {
            is Either.Left -> {
                // The fallback stores whole seconds with the milliseconds dropped, for example
                // 12_345_678 ms becomes 12_345.
                GvpConfigFacade.serverTime =
                    System.currentTimeMillis() / 1000
            }

            is Either.Right -> {
                val syncTime = timeFromServer.b.toLong()
                GvpConfigFacade.serverTime = syncTime
            }
        }
    }

    /**
     * Mutates the receiver, saves it as the stored session and returns it for chaining.
     */
    private fun Session.applyAccessToken(accessToken: AccessToken): Session {
        this.accessToken = accessToken
        saveSession(this)
        return this
    }
}

// The session steps in the forms this repository calls them.

/** arrow 0.10's flatMap takes no suspending step; this one runs inline, so a step may suspend. */
private inline fun <A, B, C> Either<A, B>.flatMap(f: (B) -> Either<A, C>): Either<A, C> = when (this) {
    is Either.Right -> f(b)
    is Either.Left -> this
}

/**
 * Lets the class call the expiry check in function form with the session as its argument.
 */
private fun isAccessTokenExpired(session: Session): Boolean = session.isAccessTokenExpired()

/**
 * Calls getProfileId on every read, so the value is never cached here.
 */
private val ProfileIdStore.profileId: String get() = getProfileId()

/**
 * isSessionValid treats a null from this as settings not loaded, which makes the session invalid.
 */
private val ConfigurationRepository.instanceSettings get() = getInstanceSettings()

// The trusted-device fields: its type id, this device's id and its name (the model).
private val GvpConfigFacade.cnsDeviceId: String get() = currentKey()
private val GvpConfigFacade.platformId: String get() = getCurrentDeviceId()
private val GvpConfigFacade.deviceModel: String get() = model

// The start-up caches each repository loads.
private suspend fun GenreRepository.populateCache() = initGenres()
/**
 * Each of these warm-up calls runs in parallel with the others inside initStartUpInfo.
 */
private suspend fun ServicesRepository.populateCache() = initServices()
private suspend fun CompanyProducerRepository.populateCache() = initCompanyProducers()
private suspend fun DistributorRepository.populateCache() = initDistributor()
private suspend fun PricingModelRepository.populateCache() = initPricings()
