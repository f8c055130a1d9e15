/*
 * Serves the signed-in user's profile, timestamps, services, rights, preferences, tags and PIN
 * operations by combining a local settings store, a timestamps store and a network data source,
 * all behind a session from the authentication repository. The user and its timestamps are
 * published through two shared flows. Collecting either flow starts a cached read, or a single
 * network request guarded by a mutex-protected flag, and that request saves its result and emits
 * it into the flow. The user, services and rights consult a timestamp use case first, so a server
 * timestamp decides between the cached copy and a fetch. Most network calls run on the injected IO
 * dispatcher through io, which turns an Either, or no answer, into a Result.
 */
package app.user

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import authentication.repository.AuthenticationRepository
import authentication.repository.toAuthResult
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.app.ItemTag
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.saveValidInfo
import com.melvero.mca.gvpclient.model.toLineUpPreferenceList
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.TagType
import app.di2.ChannelFilterModule
import app.data.UserSettingsStore
import app.data.UserTimestampsStore
import app.data.MemoryUserTimestampsLocalDataSourceImpl
import app.datasource.UserNetworkDataSource
import app.epg.EPGRepository
import app.result.Result
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.location4.LocationRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.config.Session
import app.config.SingleCallback
import com.melvero.mca.gvpclient.model.UserPreference.Companion.toUserPreference
import java.util.concurrent.TimeUnit
import user.usecases.UserTimestampUseCase

/**
 * Dependencies come in through the constructor, except the timestamp use case, the EPG repository
 * and the location-for-EPG flag, which are taken from Koin when needed. The clock, the line-up
 * switch and the background threshold are functions, so each use reads their current value.
 */
class UserRepositoryImpl(
    private val userLocalDataSource: UserSettingsStore,
    private val userTimestampsLocalDataSource: UserTimestampsStore,
    private val userNetworkDataSource: UserNetworkDataSource,
    private val locationRepository: LocationRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val _userStatus: MutableSharedFlow<User?>,
    private val _userTimestampsStatus: MutableSharedFlow<UserTimestamps?>,
    private val defaultBingeWatchingAutoPlay: Boolean,
    private val isLineUpOrderingEnabled: () -> Boolean,
    private val minTimeInBgForRedirectToProfileSelection: () -> Long,
    private val currentTime: () -> Long,
    private val ioDispatcher: CoroutineDispatcher,
    private val globalScope: CoroutineScope
) : UserManager, KoinComponent {
    companion object {
        /** Maximum age of the cached user before it is requested again. */
        private const val USER_EXPIRE_TIME_FOR_TIMESTAMPS_CHECK_MILLIS = 15 * 60 * 1000L
    }

    /** Request state control */
    private var isRequestingUser = false
    /**
     * Like isRequestingUser above, this is true while a timestamps request runs, and it is read
     * and written only under requestingUserTimestampsMutex.
     */
    private var isRequestingUserTimestamps = false
    /**
     * Moment the app went to background, taken from currentTime; 0 means it was never saved, which
     * isTimeInBackgroundValid treats as valid.
     */
    private var backgroundStartTime = 0L
    private val requestingUserMutex = Mutex()
    private val userStatusFlow: Flow<User?> = _userStatus
    private val requestingUserTimestampsMutex = Mutex()
    private val userTimestampsStatusFlow: Flow<UserTimestamps?> = _userTimestampsStatus
    /**
     * Jobs of listeners added with a scope, keyed by the listener so removeUserListener can cancel
     * exactly that one.
     */
    private val userListenerJobs = mutableMapOf<SingleCallback<User>, Job>()

    /**
     * Fetches the user and publishes it into _userStatus. On an error result or a thrown exception
     * it publishes the stored user instead, which can be null, so collectors still receive a value
     * when the fetch fails.
     */
    private suspend fun executeUserRequest() {
        try {
            // The postal code is only needed when there is no active session and the location is required
            val isLocationNeeded = !authenticationRepository.hasActiveSession() &&
                get<Boolean>(ChannelFilterModule.LOCATION_FOR_EPG_NEEDED_QUALIFIER)
            // Example: with an active session no location lookup happens, and the request below
            // gets null, which is sent as an empty postal code.
            val postalCode = if (isLocationNeeded) locationRepository.getPostalCode() else null

            when (val userResult = executeUserRequest(postalCode)) {
                is Either.Right -> {
                    // Save the received user
                    val user = userResult.b
                    // The store is written before the emit, so getCachedUser already returns the
                    // new user when collectors are notified.
                    userLocalDataSource.saveUser(user)
                    _userStatus.emit(user)
                }

                is Either.Left -> {
                    _userStatus.emit(userLocalDataSource.getUser())
                }
            }
        } catch (exc: Exception) {
            _userStatus.emit(userLocalDataSource.getUser())
        }
    }

    /**
     * The user fetched with the current session and the postal code (empty when none is needed).
     * Success is passed through saveValidInfo.
     */
    private suspend fun executeUserRequest(postalCode: String?): Either<GVPClientException, User> =
        getUserFromPostalCode(postalCode).map { it.saveValidInfo() }

    /**
     * Loads the timestamps on the IO dispatcher and publishes the outcome. The result is null when
     * there is no session or the request fails or throws, an empty UserTimestamps for an anonymous
     * session, and the server value otherwise. Only a non-null value is saved locally, so a
     * failure keeps the previously stored timestamps.
     */
    private suspend fun getNetworkUserTimestamps(): UserTimestamps? {
        var userTimestamps: UserTimestamps? = null
        try {
            withContext(ioDispatcher) {
                // No session leaves userTimestamps null, and that null is still emitted below.
                val session = getAuthSession() ?: return@withContext
                if (session.isAnonymous()) {
                    userTimestamps = UserTimestamps()
                    return@withContext
                }
                val userTimestampsResult = userNetworkDataSource.getUserTimestamps(session)
                if (userTimestampsResult is Either.Right) {
                    userTimestamps = userTimestampsResult.b
                }
            }
        } catch (exception: Exception) {
            // The timestamps stay unresolved; the local state is updated anyway
        }

        userTimestamps?.let { userTimestampsLocalDataSource.saveTimestamps(it) }
        _userTimestampsStatus.emit(userTimestamps)

        return userTimestamps
    }

    /**
     * Collecting the returned flow first runs a start block that puts a value into the shared
     * _userStatus. That value is the stored user when useCache is set and the user is at most 15
     * minutes old; otherwise one request runs, with or without the timestamp check. When another
     * request is already running, the start block does nothing and the collector waits for that
     * request's emission. The flag is cleared in a NonCancellable finally, so a cancelled
     * collector cannot leave it set and block later requests.
     */
    private fun getUserStatusFlow(
        useCache: Boolean,
        checkUserTimestamp: Boolean
    ): Flow<User?> = _userStatus.onStart {
        withContext(ioDispatcher) {
            if (useCache && isCachedUserTimestampsCheck()) {
                _userStatus.emit(userLocalDataSource.getUser())
            } else if (tryStartRequestingUser()) {
                try {
                    if (checkUserTimestamp) {
                        checkUserTimestampsBeforeExecuteUserRequest()
                    } else {
                        executeUserRequest()
                    }
                } finally {
                    withContext(NonCancellable) { setRequestingUser(false) }
                }
            }
        }
    }

    /**
     * Same start pattern as getUserStatusFlow, applied to the timestamps. It gives the stored
     * timestamps while isCachedUserTimestamps holds, and otherwise runs a single network request
     * at a time, with the flag reset even on cancellation.
     */
    fun getUserTimestampsStatusFlow(): Flow<UserTimestamps?> = _userTimestampsStatus.onStart {
        withContext(ioDispatcher) {
            if (isCachedUserTimestamps()) {
                _userTimestampsStatus.emit(userTimestampsLocalDataSource.getTimestamps())
            } else if (tryStartRequestingUserTimestamps()) {
                try {
                    getNetworkUserTimestamps()
                } finally {
                    withContext(NonCancellable) { setRequestingUserTimestamps(false) }
                }
            }
        }
    }

    /**
     * True only when a user is stored and the stored user timestamp is at most 900,000 ms old.
     * Example: a stamp of 1,000,000 and a now of 1,600,000 give an age of 600,000, so the cache
     * holds. At a now of 2,000,000 the age is 1,000,000, which forces a fetch.
     */
    private fun isCachedUserTimestampsCheck(): Boolean = userLocalDataSource.getUser() != null &&
        (USER_EXPIRE_TIME_FOR_TIMESTAMPS_CHECK_MILLIS) >= currentTime().minus(
        userLocalDataSource.getUserTimestamp()
    )

    /**
     * Uses the system clock instead of the injected currentTime, so a faked clock does not affect
     * this check. The cache holds while its age is at most
     * the timestamps store's cacheTtl.
     */
    private suspend fun isCachedUserTimestamps(): Boolean {
        // With nothing stored the cache never counts, whatever the last cached time says.
        if (userTimestampsLocalDataSource.getTimestamps() == null) return false
        val cacheDuration = MemoryUserTimestampsLocalDataSourceImpl.cacheTtl
        val currentTime = System.currentTimeMillis()
        return cacheDuration >= currentTime - userTimestampsLocalDataSource.getLastUserTimeStampsCachedTimestamp()
    }

    /**
     * Check and set happen under one lock, so of two concurrent callers only one gets true and
     * starts the request.
     */
    private suspend fun tryStartRequestingUser(): Boolean = requestingUserMutex.withLock {
        if (isRequestingUser) false else {
            isRequestingUser = true
            true
        }
    }

    private suspend fun tryStartRequestingUserTimestamps(): Boolean = requestingUserTimestampsMutex.withLock {
        if (isRequestingUserTimestamps) false else {
            isRequestingUserTimestamps = true
            true
        }
    }

    /**
     * Called only to release the flag, from the NonCancellable finally block in getUserStatusFlow.
     */
    private suspend fun setRequestingUser(value: Boolean) {
        requestingUserMutex.withLock {
            isRequestingUser = value
        }
    }

    private suspend fun setRequestingUserTimestamps(value: Boolean) {
        requestingUserTimestampsMutex.withLock {
            isRequestingUserTimestamps = value
        }
    }

    /**
     * Collects the timestamps flow until its first value arrives; a null emission, as after a
     * failed request, becomes Failure.
     */
    override suspend fun fetchUserTimestamps(): RepositoryResult<UserTimestamps> {
        val userTimestamps = getUserTimestampsStatusFlow().firstOrNull()
        return if (userTimestamps != null) RepositoryResult.Success(userTimestamps)
        else RepositoryResult.Failure()
    }

    /**
     * Read from the stored user only, with no request, so it stays null until a user has been
     * saved.
     */
    fun getPlaybackId(): String? = userLocalDataSource.getUser()?.playbackId

    /**
     * Delegates to clearUser of the settings store; the timestamps store, the request flags and
     * the listener jobs are not touched here.
     */
    override fun clearSession() {
        userLocalDataSource.clearUser()
    }

    /**
     * Without a sync request this gives false and does not read the store. The comparison is plain
     * list equality, so the same rights in another order, or a stored null against any list, count
     * as a change. It must run before setRights overwrites the stored rights.
     */
    private fun didUserRightsChange(
        syncEPGIfRightsChange: Boolean,
        updatedUserRights: List<UserRight>
    ): Boolean = if (syncEPGIfRightsChange) {
        userLocalDataSource.getRights() != updatedUserRights
    } else {
        false
    }

    /**
     * Updated stores the new user timestamp and always fetches. Unchanged and
     * Error both reuse the stored user if it is at most 15 minutes old, and fetch otherwise.
     */
    private suspend fun checkUserTimestampsBeforeExecuteUserRequest() {
        val lastUpdate = userLocalDataSource.getLastUpdateTime()
        val userTimestampType = UserTimestampType.USER
        // The use case is looked up from Koin on each call.
        val timestampCheckResult = get<UserTimestampUseCase>()
            .checkTimestamp(lastUpdate, userTimestampType)
        when (timestampCheckResult) {
            is TimestampCheckResult.Unchanged -> {
                if (isCachedUserTimestampsCheck()) {
                    _userStatus.emit(userLocalDataSource.getUser())
                } else {
                    executeUserRequest()
                }
            }
            is TimestampCheckResult.Updated -> {
                // The new user timestamp is stored before the fetch.
                userLocalDataSource.setUserTimestamp(timestampCheckResult.timestamp)
                executeUserRequest()
            }
            TimestampCheckResult.Error -> {
                if (isCachedUserTimestampsCheck()) {
                    _userStatus.emit(userLocalDataSource.getUser())
                } else {
                    executeUserRequest()
                }
            }
        }
    }

    suspend fun getAuthSession(): Session? =
        authenticationRepository.loadSession()

    /**
     * A session failure is returned unchanged, and a null postal code is sent as an empty string.
     */
    private suspend fun getUserFromPostalCode(postalCode: String?): Either<GVPClientException, User> =
        withContext(ioDispatcher) {
            when (val session = getAuthSessionEither()) {
                is Either.Left -> session
                is Either.Right -> userNetworkDataSource.getUserByPostalCode(session.b, postalCode.orEmpty())
            }
        }

    /**
     * Error never reaches the network and returns either the cached services or an error.
     * Unchanged with an empty cache and Updated both save the new timestamp before fetching, so it
     * stays saved even when the fetch fails.
     */
    override suspend fun getUserServices(): Result<GVPClientException, List<UserService>> = getUserServicesEither().toResult()

    /**
     * The use case compares against the local last update time, not against a stored services
     * timestamp.
     */
    private suspend fun getUserServicesEither(): Either<GVPClientException, List<UserService>> {
        val timestampCheckResult = get<UserTimestampUseCase>().checkTimestamp(
            userLocalDataSource.getLastUpdateTime(),
            UserTimestampType.SERVICES
        )
        return when (timestampCheckResult) {
            is TimestampCheckResult.Unchanged -> {
                // A cached non-empty list answers without a request; an empty or missing list
                // counts as nothing cached.
                if (!userLocalDataSource.getServices().isNullOrEmpty()) {
                    (userLocalDataSource.getServices() ?: emptyList()).right()
                } else {
                    userLocalDataSource.setServicesTimestamp(timestampCheckResult.timestamp)
                    getUserServicesRequest()
                }
            }

            is TimestampCheckResult.Updated -> {
                userLocalDataSource.setServicesTimestamp(timestampCheckResult.timestamp)
                getUserServicesRequest()
            }

            TimestampCheckResult.Error -> {
                val cachedServices = userLocalDataSource.getServices()
                if (!cachedServices.isNullOrEmpty()) {
                    cachedServices.right()
                } else {
                    GVPClientException("User services are not available").left()
                }
            }
        }
    }

    /**
     * An anonymous session gets an empty list with no request and no store write. A successful
     * response has its null entries dropped and replaces the stored services, while an error
     * result or no answer becomes a Left. A session failure becomes a new "There is no session!"
     * error instead of being passed through.
     */
    suspend fun getUserServicesRequest(): Either<GVPClientException, List<UserService>> =
        withContext(ioDispatcher) {
            when (val session = getAuthSessionEither()) {
                is Either.Left -> GVPClientException("There is no session!").left()
                is Either.Right -> {
                    val sessionValue = session.b
                    if (sessionValue.isAnonymous()) {
                        return@withContext emptyList<UserService>().right()
                    }
                    when (val servicesResult = userNetworkDataSource.getUserServices(sessionValue)) {
                        is Either.Right -> {
                            userLocalDataSource.setServices(servicesResult.b.orEmpty().filterNotNull())
                            servicesResult.b.orEmpty().filterNotNull().right()
                        }
                        is Either.Left -> servicesResult.a.left()
                        null -> GVPClientException("User services are not available").left()
                    }
                }
            }
        }

    /**
     * Error never reaches the network and returns either the cached rights or Failure. Unchanged
     * fetches only when nothing is cached.
     */
    override suspend fun getUserRights(syncEPGIfTimestampChanges: Boolean): UserRightResult {
        // Rights use their own stored timestamp, unlike services and the user, which compare
        // against the last update time.
        val timestampCheckResult = get<UserTimestampUseCase>().checkTimestamp(
            userLocalDataSource.getRightsTimestamp(),
            UserTimestampType.RIGHTS
        )
        return when (timestampCheckResult) {
            is TimestampCheckResult.Unchanged -> {
                if (userLocalDataSource.getRights().isNullOrEmpty()) {
                    getUserRightsRequest()
                } else {
                    UserRightResult.Success(userLocalDataSource.getRights() ?: emptyList())
                }
            }

            is TimestampCheckResult.Updated -> {
                // Read before setRightsTimestamp overwrites it, and a stored 0 turns the EPG sync
                // off. Example: a stored 0 with a sync requested gives false, while a stored 1,700
                // with a sync requested gives true.
                val rightsTimestamp = userLocalDataSource.getRightsTimestamp()
                // EPG is synchronized only when rights were already stored before
                val didFetchFromMaster = syncEPGIfTimestampChanges && rightsTimestamp != 0L
                userLocalDataSource.setRightsTimestamp(timestampCheckResult.timestamp)
                getUserRightsRequest(didFetchFromMaster)
            }

            TimestampCheckResult.Error -> {
                if (userLocalDataSource.getRights().isNullOrEmpty()) {
                    UserRightResult.Failure(GVPClientException("User rights are not available"))
                } else {
                    UserRightResult.Success(userLocalDataSource.getRights() ?: emptyList())
                }
            }
        }
    }

    /**
     * didFetchFromMaster only enables the rights comparison; the EPG is synced and the channel
     * order reset only when the stored and fetched lists differ. The change is computed before
     * setRights stores the new list, because afterwards both lists would be equal. An anonymous
     * session returns an empty Success with no request and no store write.
     */
    suspend fun getUserRightsRequest(didFetchFromMaster: Boolean = false): UserRightResult =
        withContext(ioDispatcher) {
            when (val session = getAuthSessionEither()) {
                is Either.Left -> UserRightResult.Failure(GVPClientException("There is no session!"))
                is Either.Right -> {
                    val sessionValue = session.b
                    if (sessionValue.isAnonymous()) {
                        return@withContext UserRightResult.Success(emptyList())
                    }
                    when (val rightsResult = userNetworkDataSource.getUserRights(sessionValue)) {
                        null -> UserRightResult.Failure(GVPClientException("User rights are not available"))
                        is Either.Left -> UserRightResult.Failure(rightsResult.a)
                        is Either.Right -> {
                            val rights = rightsResult.b.orEmpty().filterNotNull()
                            val rightsChanged = didUserRightsChange(didFetchFromMaster, rights)
                            userLocalDataSource.setRights(rights)
                            if (rightsChanged) {
                                // The EPG repository is taken from Koin only when rights changed,
                                // and syncEPGSuspend runs before resetChannelsOrder.
                                val epgRepository = getKoin().get<EPGRepository>()
                                epgRepository.syncEPGSuspend()
                                epgRepository.resetChannelsOrder()
                            }
                            UserRightResult.Success(rights)
                        }
                    }
                }
            }
        }

    /**
     * A session failure passes through as a Failure. The network answer goes through io's
     * toResult, so no answer or a null value also fail; the other session-based calls below follow
     * the same pattern.
     */
    override suspend fun changePin(
        oldPin: String,
        accountPinType: PinType,
        newPin: String
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.changePin(session.b, oldPin, accountPinType, newPin)
        }
    }

    /**
     * Most session-based calls get their session here through fetchSession; getPinNumber uses
     * initSession and getNetworkUserTimestamps uses loadSession instead.
     */
    suspend fun getAuthSessionEither(): Either<GVPClientException, Session> = authenticationRepository.fetchSession()

    /**
     * Overwritten on each call, so only the latest move to background counts.
     */
    fun saveTimeInBackground() {
        backgroundStartTime = currentTime()
    }

    // False once the app stayed in background at least the configured time
    fun isTimeInBackgroundValid(): Boolean {
        var isValid = true
        // A start of 0 (never saved) or a configured threshold of -1 turns the check off and keeps
        // the result true.
        if (backgroundStartTime != 0L && minTimeInBgForRedirectToProfileSelection() != -1L) {
            // The threshold is given in seconds. Example: 30 s is 30,000 ms, so background at
            // 100,000 and a now of 140,000 give 40,000, and the time is no longer valid; at a now
            // of 120,000 it still is.
            if (currentTime() - backgroundStartTime >= TimeUnit.SECONDS.toMillis(minTimeInBgForRedirectToProfileSelection())) {
                isValid = false
            }
        }
        return isValid
    }

    /**
     * Each type is requested in turn with forceRefresh set, so every one goes to the network and
     * refreshes the local store. All requests run before a failure is looked for, so later types
     * are still fetched and stored after an earlier one fails. The first Failure in list order is
     * returned; otherwise the values come back in request order, and an empty list gives an empty
     * Success.
     */
    override suspend fun getUserPreferences(
        preferenceNeededList: List<UserPreferenceType>
    ): Result<GVPClientException, List<UserPreference>> = withContext(ioDispatcher) {
        val preferences = preferenceNeededList.map { getUserPreference(it, forceRefresh = true) }
        preferences.firstOrNull { it is Result.Failure } as? Result.Failure
            ?: Result.Success(preferences.mapNotNull { (it as? Result.Success)?.value })
    }

    /**
     * Removes the tag on the network only; no local store is touched.
     */
    suspend fun unTagItem(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.removeItemTag(session.b, itemId, itemType, tagType)
        }
    }

    /**
     * The preference is written to the local store only after the network returns a Right, even
     * when that Right holds null, which io then reports as an Empty result Failure.
     */
    override suspend fun setUserPreference(
        preference: UserPreference,
        isGlobal: Boolean?
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> {
                val result = userNetworkDataSource.setPreference(
                    session.b,
                    preference.type,
                    preference.preferenceValue,
                    isGlobal
                )
                when (result) {
                    null, is Either.Left -> result
                    is Either.Right -> {
                        val isSaved = result.b
                        userLocalDataSource.savePreference(preference)
                        isSaved.right()
                    }
                }
            }
        }
    }

    /**
     * The local store answers unless forceRefresh is set or it has no value; then the network
     * does, and the value is kept in the local store.
     */
    override suspend fun getUserPreference(
        preferenceType: UserPreferenceType,
        forceRefresh: Boolean,
        isGlobal: Boolean?
    ): Result<GVPClientException, UserPreference> = io {
        // forceRefresh skips the local read entirely, so even a stored value is replaced by the
        // network one.
        val cached = if (forceRefresh) null else userLocalDataSource.getPreference(preferenceType)
        if (cached != null) return@io preferenceType.toUserPreference(cached).right()
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> when (val result = userNetworkDataSource.getPreference(session.b, preferenceType, isGlobal)) {
                is Either.Right -> result.b?.let { preferenceType.toUserPreference(it) }
                    ?.also { userLocalDataSource.savePreference(it) }.right()
                is Either.Left -> result
                // No answer from the network becomes a No result Failure in io; a Right holding
                // null becomes Empty result and leaves the store unchanged.
                null -> null
            }
        }
    }

    /**
     * The results are discarded; the calls matter only for what getUserPreference stores locally
     * for audio, subtitle and autoplay.
     */
    suspend fun getProfilePreference() {
        getUserPreference(UserPreferenceType.AUDIO)
        getUserPreference(UserPreferenceType.SUBTITLE)
        getUserPreference(UserPreferenceType.AUTOPLAY)
    }

    override suspend fun getItemTags(
        tagTypes: Array<TagType>?,
        itemTypes: Array<ItemType>?
    ): Result<GVPClientException, List<ItemTag>> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.getTags(session.b, tagTypes, itemTypes)
        }
    }

    /**
     * True only when a returned tag has this id, the requested tag type and a true value; the
     * request asks for exactly one tag type and one item type.
     */
    override suspend fun getItemTag(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType
    ): Result<GVPClientException, Boolean> = getItemTags(arrayOf(tagType), arrayOf(itemType))
        .map { tags -> tags.any { it.itemId == itemId && it.type == tagType && it.value } }

    /**
     * Unlike the other PIN calls, the session here comes from initSession converted with
     * toAuthResult rather than from fetchSession.
     */
    override suspend fun getPinNumber(
        pinType: PinType
    ): Result<GVPClientException, DefaultOBPinNumber> = withContext(ioDispatcher) {
        when (val session = authenticationRepository.initSession().toAuthResult()) {
            is Result.Failure -> session
            is Result.Success -> userNetworkDataSource.getPin(session.value, pinType).toResult()
        }
    }

    /**
     * Cached path: the stored user if it is fresh, otherwise a request preceded by the timestamp
     * check.
     */
    override suspend fun getUser(): User? = getUserInternal(useCache = true)

    /**
     * Returns the first value the user flow delivers, which can be the null fallback when the
     * fetch fails and no user is stored.
     */
    private suspend fun getUserInternal(
        useCache: Boolean,
        checkUserTimestamp: Boolean = true
    ): User? = getUserStatusFlow(
        useCache = useCache,
        checkUserTimestamp = checkUserTimestamp
    ).firstOrNull()

    /**
     * Reads the store only, with no freshness check and no request.
     */
    override fun getCachedUser(): User? = userLocalDataSource.getUser()

    /**
     * Sends the first-use flag for the PIN type to the network; the local PIN flag set by
     * setPinRequired is not updated here.
     */
    override suspend fun checkPinRequired(
        pinType: PinType,
        firstUse: Boolean
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.setPinFirstUse(session.b, pinType, firstUse)
        }
    }

    override suspend fun authenticatePin(
        pin: String,
        pinType: PinType
    ): Result<GVPClientException, Boolean> = io {
        // The Either is rebuilt as it is, so success, error and no answer behave as in the other
        // PIN calls.
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> when (val result = userNetworkDataSource.verifyPinOfType(session.b, pin, pinType)) {
                is Either.Right -> result.b.right()
                is Either.Left -> result.a.left()
                null -> null
            }
        }
    }

    override suspend fun verifyPin(pin: String): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.verifyPin(session.b, pin)
        }
    }

    override suspend fun setPin(pin: String, pinType: PinType): Result<GVPClientException, Boolean> =
        io {
            when (val session = getAuthSessionEither()) {
                is Either.Left -> session
                is Either.Right -> userNetworkDataSource.validatePin(session.b, pin, pinType)
            }
        }

    override suspend fun resetPin(
        pinType: PinType,
        newPin: String,
        credentialsToken: String
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.resetPin(session.b, pinType, newPin, credentialsToken)
        }
    }

    override suspend fun setItemTag(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType,
        isTagged: Boolean,
        from: String?,
        purchaseItemId: String?
    ): Result<GVPClientException, Boolean> = io {
        when (val session = getAuthSessionEither()) {
            is Either.Left -> session
            is Either.Right -> userNetworkDataSource.setItemTag(
                session.b,
                itemId,
                itemType,
                tagType,
                isTagged,
                from,
                purchaseItemId
            )
        }
    }

    /**
     * Runs only when the location-for-EPG flag is set, the only case in which executeUserRequest
     * can send a postal code. It starts in globalScope, bypasses both the cache and the timestamp
     * check, and returns at once.
     */
    override fun refreshUserData() {
        if (get<Boolean>(ChannelFilterModule.LOCATION_FOR_EPG_NEEDED_QUALIFIER)) {
            globalScope.launch(ioDispatcher) { getUserInternal(useCache = false, checkUserTimestamp = false) }
        }
    }

    /**
     * Makes a fresh request without the timestamp check; a null user, such as after an error with
     * nothing stored, is thrown as GVPClientException.
     */
    override suspend fun fetchUser(): User =
        getUserInternal(useCache = false, checkUserTimestamp = false) ?: throw GVPClientException("User error")

    override suspend fun getUserForcingUpdate(checkUserTimestamp: Boolean): User? {
        return getUserInternal(
            useCache = false,
            checkUserTimestamp = checkUserTimestamp
        )
    }

    /**
     * When line-up ordering is off, an empty list returns at once without touching preferences. A
     * failure and a preference of another kind both become the same channel order error. Example:
     * a LineUp value whose list holds entries with pids a and b yields [a, b] in that order.
     */
    override suspend fun getUserItemIds(forceRefresh: Boolean): Result<GVPClientException, List<String>> =
        withContext(ioDispatcher) {
            if (!isLineUpOrderingEnabled()) {
                return@withContext Result.Success(emptyList<String>())
            }
            when (val preferenceResult = getUserPreference(UserPreferenceType.LINE_UP, forceRefresh)) {
                is Result.Success -> {
                    val preference = preferenceResult.value
                    if (preference is UserPreference.LineUp) {
                        Result.Success(preference.value.toLineUpPreferenceList().map { it.pid })
                    } else {
                        Result.Failure(GVPClientException("Error fetching channel order preference"))
                    }
                }
                is Result.Failure -> Result.Failure(GVPClientException("Error fetching channel order preference"))
            }
        }

    /**
     * Local only; nothing is sent to the network.
     */
    override fun setPinRequired(value: Boolean, pinType: PinType) {
        userLocalDataSource.setPin(value, pinType)
    }

    override fun setUserAge(age: Int) {
        userLocalDataSource.setAge(age)
    }

    /**
     * Delegates to clearAll on the settings store, unlike clearSession, which uses clearUser, and
     * clearUserCache, which uses clearCache.
     */
    override fun invalidateUser() {
        userLocalDataSource.clearAll()
    }

    /**
     * Resets both stores; the request flags, the background start time and the listener jobs in
     * this object are left as they are.
     */
    override suspend fun reset() {
        userLocalDataSource.reset()
        userTimestampsLocalDataSource.reset()
    }

    override fun clearUserCache() {
        userLocalDataSource.clearCache()
    }

    /**
     * Any rights failure becomes an empty list, so callers cannot tell "no rights" from an error.
     */
    override suspend fun getUserRightsOrEmpty(syncEPGIfTimestampChanges: Boolean): List<UserRight> =
        when (val userRightResult = getUserRights(syncEPGIfTimestampChanges)) {
            is UserRightResult.Failure -> emptyList()
            is UserRightResult.Success -> userRightResult.rights
        }

    /**
     * Runs in globalScope, not tied to any caller's scope. The rights are fetched on the IO dispatcher and handed
     * to the listener on the main thread, as its screens change their views with them.
     */
    override fun addUserRightsListener(listener: SingleCallback<List<UserRight>?>) {
        globalScope.launch(ioDispatcher) {
            // Failures reach the listener as an empty list, never as an error.
            val rights = getUserRightsOrEmpty()
            withContext(Dispatchers.Main) { listener.onSuccess(rights) }
        }
    }

    /**
     * The listener gets the user only when there is one. Its job is kept so removeUserListener
     * can cancel it.
     */
    override fun addUserListener(listener: SingleCallback<User>, scope: CoroutineScope) {
        // The job belongs to the caller's scope, so cancelling that scope also ends it. A job
        // stored earlier for the same listener is replaced in the map without being cancelled.
        userListenerJobs[listener] = scope.launch {
            getUserForcingUpdate()?.let { listener.onSuccess(it) }
        }
    }

    /**
     * This variant runs in globalScope and keeps no job, so removeUserListener cannot cancel it.
     */
    fun addUserListener(listener: SingleCallback<User>) {
        globalScope.launch(ioDispatcher) {
            getUserForcingUpdate()?.let { listener.onSuccess(it) }
        }
    }

    override fun removeUserListener(listener: SingleCallback<User>) {
        // An unknown listener is a no-op, and cancelling an already finished job has no effect.
        userListenerJobs.remove(listener)?.cancel()
    }

    /**
     * The stored user's id as text, or null when no user is stored; no request is made.
     */
    override val token: String?
        get() = userLocalDataSource.getUser()?.id?.toString()

    override fun hasUser(): Boolean = userLocalDataSource.getUser() != null

    /**
     * Goes straight to the network, skipping the timestamp check, and never syncs the EPG because
     * didFetchFromMaster keeps its default of false.
     */
    override suspend fun refreshUserRights() {
        getUserRightsRequest()
    }

    /**
     * Does the same as reset, clearing both stores.
     */
    override suspend fun deleteUserData() {
        reset()
    }

    /** Runs [block] on the IO dispatcher and gives its Either as a Result. */
    private suspend fun <V> io(
        block: suspend CoroutineScope.() -> Either<GVPClientException, V?>?
    ): Result<GVPClientException, V> = withContext(ioDispatcher, block).toResult()

    /** A Left, no answer or an empty value are a Failure. */
    private fun <V> Either<GVPClientException, V?>?.toResult(): Result<GVPClientException, V> = when (this) {
        is Either.Right -> this.b?.let { Result.Success(it) } ?: Result.Failure(GVPClientException("Empty result"))
        is Either.Left -> Result.Failure(this.a)
        null -> Result.Failure(GVPClientException("No result"))
    }
}
