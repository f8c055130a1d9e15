/*
 * Implements the profile repository on a network profile source, an access-token API, two stores
 * for the current profile (a persisted Profile and an in-memory id) and a store for the account's
 * main profile. getProfileSelector loads the account's profiles and reconciles the stored current
 * profile with them. initializeProfile builds on it to decide whether to show the selector, keep
 * the current profile or switch to it. Every error helper clears the current profile, and
 * cleanProfileData ends by clearing it too, so a profile must be saved after any wipe.
 */
package app.profiles2

import app.analytics8.AnalyticsEventSink
import app.channel.LiveChannelLastPlayedRepository
import app.channels.FavoriteChannelsRepository
import app.channels.HiddenChannelsRepository
import app.data.ProfileDataStore
import app.data.ProfileIdStore
import app.data.ProfileStore
import app.datasource.AccessTokenApi
import app.datasource.ProfileDataSource
import app.di3.Qualifiers
import app.epg.EPGRepository as EpgRepository
import app.error.GVPClientException
import app.error.isUnauthorized
import app.logging.GvpClientLogger
import app.mute.MuteStore
import app.mytv.repository.SectionRepository
import app.resume.ResumeDataRepository
import app.suggestion.SuggestionRepository
import app.user.UserManager
import authentication.repository.AuthenticationRepository
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.getKoin
import playlist.repository.PlaylistBookmarkRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.getMainProfile
import kotlinx.coroutines.Dispatchers
import app.result.getOrNull

/**
 * The three Boolean flags and the regex supplier are lambdas called at each use, so changed
 * feature values apply without rebuilding the repository.
 */
class ProfileRepositoryImpl(
    private val profileDataBaseLocalDataSource: ProfileDataStore,
    private val profileMemoryLocalDataSource: ProfileIdStore,
    private val defaultProfileLocalDataSource: ProfileStore,
    private val profileNetworkDataSource: ProfileDataSource,
    private val switchProfileNetworkDataSource: AccessTokenApi,
    private val isProfilesEnabled: () -> Boolean,
    private val isProfilesDirectAccessEnabled: () -> Boolean,
    private val isSingleProfileDirectAccessEnabled: () -> Boolean,
    private val profileNameRegex: () -> String,
    private val myTVRepository: SectionRepository,
    private val userRepository: UserManager,
    private val authenticationRepository: AuthenticationRepository,
    private val analyticsRepository: AnalyticsEventSink,
    private val suggestionRepository: SuggestionRepository,
    private val liveChannelLastPlayedRepository: LiveChannelLastPlayedRepository,
    private val homeRepository: CategoryStorageRepository,
    private val epgRepository: EpgRepository,
    private val playlistBookmarkRepository: PlaylistBookmarkRepository,
    private val playerRepository: MuteStore,
    private val resumeDataRepository: ResumeDataRepository,
    private val favouriteChannelsRepository: FavoriteChannelsRepository,
    private val hiddenChannelsRepository: HiddenChannelsRepository,
    private val ioDispatcher: CoroutineDispatcher
) : ProfileRepository {

    companion object {}

    /**
     * Runs on ioDispatcher. The profile's suggestions and last-played channel are removed locally
     * before the network delete, so they stay removed even when that call fails. On success the
     * returned selector is passed through and logged.
     */
    private suspend fun deleteProfile(profile: Profile): Result<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            suggestionRepository.clearSuggestionsByProfileId(profile.id.toString())
            liveChannelLastPlayedRepository.deleteProfileLastPlayedChannel(profile.id.toString())
            profileNetworkDataSource.deleteProfile(profile).flatMap { selectedProfileSelector ->
                // The deleted profile was the current one: fall back to the main profile
                if (profile.id == profileDataBaseLocalDataSource.loadProfile()?.id) {
                    // If the returned selector has no main profile, nothing is saved and the
                    // stored current profile is left unchanged.
                    selectedProfileSelector.profiles.firstOrNull { it.isMainProfile }?.let {
                        saveCurrentProfile(it)
                    }
                }
                Result.Success(selectedProfileSelector)
            }.also {
                GvpClientLogger.d(it.toString())
            }
        }

    override suspend fun getAvatars(): Result<GVPClientException, List<Avatar>> = withContext(ioDispatcher) {
        val result = profileNetworkDataSource.getAvatars().also {
            GvpClientLogger.d(it.toString())
        }
        result
    }

    /**
     * Only the token fetch can make this a failure. Once a token arrives, the follow-up steps run
     * in order and the result is Success(true) whatever they do.
     */
    private suspend fun switchProfile(profile: Profile): Result<GVPClientException, Boolean> =
        withContext(ioDispatcher) {
            // Pending analytics are sent while the previous token is still cached; resetProfile
            // caches the new one afterwards.
            analyticsRepository.sendPending()
            switchProfileNetworkDataSource.fetchAccessToken(profile).flatMap { accessToken ->
                resetProfile(accessToken, profile)
                GvpClientLogger.d(::switchProfile.name)
                // The home sections load in a separate IO scope and are not awaited before the
                // next step.
                getHomeSections()
                userRepository.refreshUserData()
                GvpClientLogger.d(::switchProfile.name)
                epgRepository.updatePersonalLiveChannels()
                GvpClientLogger.d(::switchProfile.name)
                // One branch of the fold passes the ids to updatePersonalOrder and the other is
                // empty, so the other outcome is ignored and the switch continues.
                userRepository.getUserItemIds(true).fold({
                    epgRepository.updatePersonalOrder(it)
                }, {})
                GvpClientLogger.d(::switchProfile.name)
                // The bookmark and player (mute) stores are reset last, after the user and EPG
                // refreshes.
                playlistBookmarkRepository.reset()
                GvpClientLogger.d(::switchProfile.name)
                playerRepository.reset()
                Result.Success(true)
            }.also { GvpClientLogger.d(it.toString()) }
        }

    /**
     * After a successful edit, the returned selector goes through updateCurrentProfile. The stored
     * current profile is refreshed, or replaced by the main profile if it no longer appears.
     */
    private suspend fun editProfileWithParams(profile: Profile): Result<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.editProfileWithParams(profile).flatMap {
                updateCurrentProfile(it)
                Result.Success(it)
            }
        }

    /**
     * Reads only the persisted store and makes no network call. Both failure paths go through
     * getProfileError, so calling this with the feature off or with no stored profile also clears
     * both current-profile stores.
     */
    override suspend fun getProfile(): Result<GVPClientException, Profile> = withContext(ioDispatcher) {
        if (!isProfilesEnabled()) {
            notAvailableProfileFeatureErrorCause<Profile>()
        } else {
            profileDataBaseLocalDataSource.loadProfile()?.let {
                Result.Success(it)
            } ?: run {
                noSelectedProfileErrorCause<Profile>()
            }
        }
    }.also {
        GvpClientLogger.d(it.toString())
    }

    /**
     * The new profile does not become current. updateCurrentProfile only refreshes a profile that
     * is already stored, and does nothing when none is stored.
     */
    override suspend fun createProfile(name: String, avatar: Avatar?): Result<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.createProfile(name, avatar).flatMap { profileSelector ->
                updateCurrentProfile(profileSelector)
                Result.Success(profileSelector)
            }.also {
                GvpClientLogger.d(it.toString())
            }
        }

    private suspend fun getProfileFriendships(): Result<GVPClientException, List<ProfileFriendship>> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.getProfileFriendships()
        }

    /**
     * Same post-processing as editProfileWithParams, using the data source's editProfile call
     * instead.
     */
    private suspend fun editProfile(profile: Profile): Result<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.editProfile(profile).flatMap {
                updateCurrentProfile(it)
                Result.Success(it)
            }
        }

    /**
     * Returns the id written by saveCurrentProfile into the memory store. clearCurrentProfile
     * removes it.
     */
    override fun getUserId() = profileMemoryLocalDataSource.getProfileId()

    /**
     * Runs on Dispatchers.IO rather than the injected ioDispatcher. The steps run in this order:
     * an optional full wipe, the default-profile reset, the feature check, the session check, then
     * the network fetch and the reconciliation of the stored current profile.
     */
    override suspend fun getProfileSelector(
        hasToClearPreviousProfile: Boolean
    ): Result<GVPClientException, ProfileSelector> =
        withContext(Dispatchers.IO) {
            // Inside this run block, the .d accesses on strings resolve with GvpClientLogger as
            // receiver.
            GvpClientLogger.run {
                (TAG + "getProfileSelector hasToClearPreviousProfile: $hasToClearPreviousProfile").d

                // With the flag set, the session reset and the data wipe both happen before the
                // session check below.
                if (hasToClearPreviousProfile) {
                    authenticationRepository.reset()
                    cleanProfileData()
                }
                // The default store is emptied on every call. Only the success path refills it, so
                // after any failure no main profile is stored.
                defaultProfileLocalDataSource.reset()

                // Both early failures also clear the current profile, through getProfileError.
                if (!isProfilesEnabled()) {
                    notAvailableProfileFeatureErrorCause<ProfileSelector>().also {
                        (TAG + "getProfileSelector feature not enabled: $it").d
                    }
                } else if (!isAuthenticated()) {
                    anonymousUserErrorCause<ProfileSelector>().also {
                        (TAG + "getProfileSelector feature not enabled: $it").d
                    }

                } else {
                    profileNetworkDataSource.getProfileSelector().let { response ->
                        when (response) {
                            is Result.Failure -> {
                                // A network failure leaves no current profile and, because of the
                                // reset above, no default profile either.
                                clearCurrentProfile()
                                response.also {
                                    (TAG + "getProfileSelector failure: $it").d
                                }
                            }

                            is Result.Success -> {
                                response.value.let { profileSelector ->
                                    (TAG + "getProfileSelector isFTU: ${profileSelector.isFTU}").d
                                    (TAG + "getProfileSelector canAddMoreProfiles: ${profileSelector.canAddMoreProfiles}").d
                                    (TAG + "getProfileSelector profiles: ${profileSelector.profiles}").d

                                    // A first-time-use selector never keeps a current profile.
                                    if (profileSelector.isFTU) {
                                        clearCurrentProfile()
                                    } else if (profileSelector.profiles.size == 1) {
                                        cleanProfileData()
                                        saveCurrentProfile(
                                            profile = profileSelector.profiles.first()
                                        )
                                    } else {
                                        // Restore the stored profile only if it still belongs to the account
                                        profileDataBaseLocalDataSource.loadProfile()?.let {
                                            // Matching is by id only, and the account's copy is
                                            // saved, so server-side changes replace the stored
                                            // fields.
                                            val profileInUserAccount = profileSelector.profiles
                                                .find { profile ->
                                                    profile.id == it.id
                                                }
                                            // If no profile was stored, this whole branch is
                                            // skipped and no profile becomes current.
                                            if (profileInUserAccount != null) {
                                                saveCurrentProfile(
                                                    profile = profileInUserAccount
                                                )
                                            } else {
                                                (TAG +
                                                        "getProfileSelector isProfileInUserAccount: false").d
                                                // The wipe also clears the stale current profile.
                                                cleanProfileData()
                                            }
                                        }
                                    }
                                    // This is the value resetToMainProfile and the unauthorized
                                    // retry in initializeProfile read later.
                                    defaultProfileLocalDataSource.setProfile(profileSelector.getMainProfile())
                                    Result.Success(profileSelector).also {
                                        (TAG + "getProfileSelector success: $it").d
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    /**
     * Makes the stored default profile current and returns it. Returns null and saves nothing when
     * no default is stored, for example after a failed getProfileSelector.
     */
    private suspend fun resetToMainProfile(): Profile? = defaultProfileLocalDataSource.getProfile()?.also {
        saveCurrentProfile(it)
    }

    /**
     * Maps the selector load onto a start decision. Selected(null) means continue with no
     * selector, Selected(selector) means show it, Failure reports a load error, and Error reports
     * a failed switch.
     */
    private suspend fun initializeProfile(): ProfileSelectionResult {
        // Read before getProfileSelector, which may replace or clear the stored profile. It is
        // compared with the post-reconciliation profile in the direct-access check below.
        val currentProfile = getProfile().getOrNull()
        // Read first as well, because getProfileSelector resets the default store at its start;
        // this keeps the previous main profile for the unauthorized retry.
        val defaultProfile = defaultProfileLocalDataSource.getProfile()
        val profileSelectorResult = getProfileSelector()
        return when (profileSelectorResult) {
            is Result.Failure -> {
                val throwable = profileSelectorResult.value
                GvpClientLogger.d(throwable.toString())
                // Codes that match no entry become null and fall through to the generic Failure
                // branch.
                val profileErrorCode = ProfileErrorCode.fromCode(throwable.throwableCode)
                // On an unauthorized error, the previous main profile (if any) becomes current and
                // the selector is fetched once more. The retry's outcome is returned directly,
                // with no further retry.
                if (throwable.isUnauthorized()) {
                    defaultProfile?.let { saveCurrentProfile(it) }
                    when (val newResult = getProfileSelector()) {
                        is Result.Success -> ProfileSelectionResult.Selected(newResult.value)
                        is Result.Failure -> ProfileSelectionResult.Failure(newResult.value)
                    }
                } else if (profileErrorCode == ProfileErrorCode.NOT_AVAILABLE ||
                    profileErrorCode == ProfileErrorCode.ANONYMOUS_USER
                ) {
                    // A disabled feature or an anonymous user is not treated as an error: startup
                    // continues without a selector.
                    ProfileSelectionResult.Selected()
                } else {
                    ProfileSelectionResult.Failure(throwable)
                }
            }

            is Result.Success -> {
                val profileSelector = profileSelectorResult.value
                // Example: profiles on, direct access off, single-profile direct access on, not
                // first-time use, one profile that is not blocked. No selector is shown, and
                // getProfileSelector has already saved that profile as current.
                if (isSingleProfileDirectAccess(profileSelector)) {
                    GvpClientLogger.d(this::initializeProfile.name)
                    ProfileSelectionResult.Selected()
                } else {
                    // Re-read after the refresh, which reflects the reconciliation done in
                    // getProfileSelector.
                    val selectedProfile = getProfile().getOrNull()
                    if (selectedProfile == null) {
                        GvpClientLogger.d(this::initializeProfile.name)
                        // A non-first-time selector with no profiles reaches here with null,
                        // because nothing was saved for it.
                        ProfileSelectionResult.Selected(
                            if (profileSelector.isFTU || profileSelector.profiles.size > 1) {
                                // Accede al selector de perfiles
                                profileSelector
                            } else {
                                // Acceso directo sin perfiles
                                null
                            }
                        )
                    } else {
                        GvpClientLogger.d(this::initializeProfile.name + " 2: " + selectedProfile.toString())
                        // With direct access on, the switch runs only when the refreshed profile
                        // equals the one stored before and is not the main profile. A changed or
                        // main profile is accepted without fetching a token.
                        if (isProfilesDirectAccessEnabled()
                        ) {
                            if ((currentProfile != selectedProfile)
                                || selectedProfile.isMainProfile
                            ) {
                                ProfileSelectionResult.Selected()
                            } else {
                                when (val switchResult = switchProfile(selectedProfile)) {
                                    is Result.Success -> {
                                        GvpClientLogger.d(
                                            this::initializeProfile.name + "--> RESULT: " + switchResult.value.javaClass
                                        )
                                        ProfileSelectionResult.Selected()
                                    }

                                    is Result.Failure -> {
                                        val throwable = switchResult.value
                                        GvpClientLogger.d(this::initializeProfile.name + ": " + throwable)
                                        // A failed switch falls back to the default profile, if
                                        // one is stored, and is reported as Error rather than
                                        // Failure.
                                        resetToMainProfile()
                                        ProfileSelectionResult.Error(throwable)
                                    }
                                }
                            }
                        } else {
                            // With direct access off, a stored profile still leads to the selector
                            // being shown.
                            ProfileSelectionResult.Selected(profileSelector)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the IO CoroutineScope from Koin on each call and launches the category load there.
     * The caller does not wait, and cancelling the caller's coroutine does not cancel this job.
     */
    private fun getHomeSections() {
        getKoin().get<CoroutineScope>(
            qualifier = Qualifiers.ioScopeQualifier
        ).launch {
            GvpClientLogger.d(::getHomeSections.name + " START")
            homeRepository.getCategorySections()
            GvpClientLogger.d(::getHomeSections.name + " COMPLETE")
        }
    }

    private suspend fun <T : Any> anonymousUserErrorCause(): Result<GVPClientException, T> =
        getProfileError("Is anonymous user", ProfileErrorCode.ANONYMOUS_USER)

    private suspend fun <T : Any> notAvailableProfileFeatureErrorCause():
            Result<GVPClientException, T> =
        getProfileError("Profile feature is not enabled", ProfileErrorCode.NOT_AVAILABLE)

    private suspend fun <T : Any> noSelectedProfileErrorCause():
            Result<GVPClientException, T> =
        getProfileError("Not exist selected profile", ProfileErrorCode.NO_SELECTED_PROFILE)

    /**
     * Clears the current profile before building the failure, so each error helper has that side
     * effect. The failure carries the enum's code; for example, NOT_AVAILABLE gives throwableCode
     * -3001, which fromCode maps back in initializeProfile.
     */
    private suspend fun <T : Any> getProfileError(
        message: String,
        profileError: ProfileErrorCode
    ): Result<GVPClientException, T> {
        clearCurrentProfile()
        return Result.Failure(
            GVPClientException(
                throwableMessage = message,
                throwableCode = profileError.code
            )
        )
    }

    private suspend fun isAuthenticated() = authenticationRepository.hasActiveSession()

    /**
     * Wipes the per-profile caches of the listed repositories and ends with reset(), which clears
     * both current-profile stores.
     */
    private suspend fun cleanProfileData() =
        withContext(ioDispatcher) {
                homeRepository.reset()
                myTVRepository.reset()
                userRepository.reset()
                playlistBookmarkRepository.reset()
                resumeDataRepository.reset()
                favouriteChannelsRepository.reset()
                hiddenChannelsRepository.reset()
                reset()
            }

    /**
     * The order matters: the wipe clears the current profile, so the new token and profile are
     * stored only after it.
     */
    private suspend fun resetProfile(accessToken: AccessToken, profile: Profile) {
        cleanProfileData()
        authenticationRepository.cacheAccessToken(accessToken)
        saveCurrentProfile(profile)
    }

    /**
     * Keeps both stores in step: the full Profile is persisted, and its id is kept as a string for
     * getUserId.
     */
    private suspend fun saveCurrentProfile(profile: Profile) {
        profileDataBaseLocalDataSource.saveProfile(profile)
        profileMemoryLocalDataSource.setProfileId(profile.id.toString())
    }

    /**
     * Does nothing when no profile is stored. A stored profile found in the selector is refreshed
     * from it. Otherwise, the caches are wiped and the main profile, if present, becomes current.
     */
    private suspend fun updateCurrentProfile(profileSelector: ProfileSelector) {
        profileDataBaseLocalDataSource.loadProfile()?.let { localProfile ->
            profileSelector.profiles.firstOrNull {
                localProfile.id == it.id
            }?.let {
                saveCurrentProfile(it)
            } ?: run {
                cleanProfileData()
                profileSelector.profiles.firstOrNull { it.isMainProfile }?.let{
                    saveCurrentProfile(it)
                }
            }
        }
    }

    /**
     * Clears both stores together, so getUserId and getProfile stop returning the old profile at
     * the same time.
     */
    private suspend fun clearCurrentProfile() {
        profileDataBaseLocalDataSource.clearProfile()
        profileMemoryLocalDataSource.clearProfileId()
    }

    /**
     * All six conditions must hold. A null isBlocked counts as not blocked, so only an explicit
     * true blocks direct access.
     */
    fun isSingleProfileDirectAccess(profileSelector: ProfileSelector) = isProfilesEnabled()
            && !isProfilesDirectAccessEnabled()
            && isSingleProfileDirectAccessEnabled()
            && !profileSelector.isFTU
            && profileSelector.profiles.size == 1
            && profileSelector.profiles.first().isBlocked != true

    /**
     * The Regex is rebuilt from the supplier on each call, and matches requires the whole name to
     * fit. For example, the pattern [A-Za-z]{1,10} accepts "Ana" but rejects "Ana 1". No network
     * check is made.
     */
    private suspend fun isValidProfileName(name: String): Result<GVPClientException, Boolean> =
        withContext(ioDispatcher) {
            val result = if (Regex(profileNameRegex()).matches(name)) {
                Result.Success(true)
            } else {
                Result.Failure(
                    GVPClientException(
                        throwableMessage = "The profile name is not valid",
                        throwableCode = ProfileErrorCode.NO_VALID.code
                    )
                )
            }.also {
                GvpClientLogger.d(it.toString())
            }
            result
        }

    /**
     * Returns "0" when the feature is off or no profile is stored. In that case getProfile's
     * failure path also clears the current-profile stores.
     */
    private suspend fun getProfileId(): String {
        return if (isProfilesEnabled()) {
            getProfile().getOrNull()?.id?.toString() ?: "0"
        } else {
            "0"
        }
    }
    /**
     * Clears only the current profile. cleanProfileData calls this as its last step.
     */
    override suspend fun reset()  {
        withContext(ioDispatcher) {
            clearCurrentProfile()
        }
    }

    /**
     * Runs the deletion flow in deleteProfile: local suggestion and last-played cleanup, the
     * network delete, then a fallback to the main profile.
     */
    override suspend fun selectProfile(profile: Profile) = deleteProfile(profile)

    /**
     * Runs switchProfile, which fetches a token for the profile, makes it current and refreshes
     * dependent data.
     */
    override suspend fun isProfileDeletable(profile: Profile) = switchProfile(profile)

    /**
     * Runs editProfileWithParams, which edits the profile and then reconciles the current profile
     * with the returned selector.
     */
    override suspend fun updateProfile(profile: Profile) = editProfileWithParams(profile)

    /**
     * Runs editProfile, the network edit call without params, followed by the same reconciliation.
     */
    override suspend fun removeProfile(profile: Profile) = editProfile(profile)

    override suspend fun getFriendships() = getProfileFriendships()

    /**
     * Delegates to the local regex check, with no call to the server.
     */
    override suspend fun isNameAvailable(profileName: String) = isValidProfileName(profileName)

    /**
     * Also saves the returned default profile as the current one.
     */
    override suspend fun getActiveProfile() = resetToMainProfile()

    /**
     * Returns the current profile's id string, or "0".
     */
    override suspend fun getProfileName() = getProfileId()

    override suspend fun getSelectionResult() = initializeProfile()
}

/**
 * The trailing space separates the tag from the appended message text.
 */
private const val TAG = "ProfileRepositoryImpl "
