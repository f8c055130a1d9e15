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
import arrow.core.Either
import arrow.core.flatMap
import arrow.core.orNull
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

    companion object

    override suspend fun deleteProfile(profile: Profile): Either<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            // Local suggestion and last-played data are removed before the network call, even if
            // that call then fails.
            suggestionRepository.clearSuggestionsByProfileId(profile.id.toString())
            liveChannelLastPlayedRepository.deleteProfileLastPlayedChannel(profile.id.toString())
            profileNetworkDataSource.selectProfile(profile).flatMap { selectedProfileSelector ->
                // The deleted profile was the current one: fall back to the main profile
                if (profile.id == profileDataBaseLocalDataSource.loadProfile()?.id) {
                    // With no main profile in the response, the stored current profile is left as
                    // it was.
                    selectedProfileSelector.profiles.firstOrNull { it.isMainProfile }?.let {
                        saveCurrentProfile(it)
                    }
                }
                Either.Right(selectedProfileSelector)
            }.also {
                GvpClientLogger.d(it.toString())
            }
        }

    override suspend fun getAvatars(): Either<GVPClientException, List<Avatar>> = withContext(ioDispatcher) {
        val result = profileNetworkDataSource.getAvatars().also {
            GvpClientLogger.d(it.toString())
        }
        result
    }

    override suspend fun switchProfile(profile: Profile): Either<GVPClientException, Boolean> =
        withContext(ioDispatcher) {
            // Pending analytics are flushed before the new access token is fetched and cached in
            // resetProfile, so queued events go out under the previous session.
            analyticsRepository.sendPending()
            switchProfileNetworkDataSource.fetchAccessToken(profile).flatMap { accessToken ->
                resetProfile(accessToken, profile)
                GvpClientLogger.d(::switchProfile.name)
                // Fire-and-forget on the Koin io scope. switchProfile does not wait for the home
                // sections, and their failure does not change the result.
                getHomeSections()
                userRepository.refreshUserData()
                GvpClientLogger.d(::switchProfile.name)
                epgRepository.updatePersonalLiveChannels()
                GvpClientLogger.d(::switchProfile.name)
                // A failure fetching item ids is ignored; the personal order is updated only on
                // success.
                userRepository.getUserItemIds(true).fold({}, {
                    epgRepository.updatePersonalOrder(it)
                })
                GvpClientLogger.d(::switchProfile.name)
                playlistBookmarkRepository.reset()
                GvpClientLogger.d(::switchProfile.name)
                playerRepository.reset()
                // Always Right(true) once the token is fetched. Only a fetchAccessToken failure
                // produces Left.
                Either.Right(true)
            }.also { GvpClientLogger.d(it.toString()) }
        }

    override suspend fun editProfileWithParams(profile: Profile): Either<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.updateProfile(profile).flatMap {
                updateCurrentProfile(it)
                Either.Right(it)
            }
        }

    override suspend fun getProfile(): Either<GVPClientException, Profile> = withContext(ioDispatcher) {
        if (!isProfilesEnabled()) {
            notAvailableProfileFeatureErrorCause<Profile>()
        } else {
            profileDataBaseLocalDataSource.loadProfile()?.let {
                Either.right(it)
            } ?: run {
                noSelectedProfileErrorCause<Profile>()
            }
        }
    }.also {
        GvpClientLogger.d(it.toString())
    }

    override suspend fun createProfile(name: String, avatar: Avatar): Either<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.createProfile(name, avatar).flatMap { profileSelector ->
                updateCurrentProfile(profileSelector)
                Either.Right(profileSelector)
            }.also {
                GvpClientLogger.d(it.toString())
            }
        }

    override suspend fun getProfileFriendships(): Either<GVPClientException, List<ProfileFriendship>> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.getFriendships()
        }

    override suspend fun editProfile(profile: Profile): Either<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            profileNetworkDataSource.deleteProfile(profile).flatMap {
                updateCurrentProfile(it)
                Either.Right(it)
            }
        }

    override fun getUserId() = profileMemoryLocalDataSource.getProfileId()

    override suspend fun getProfileSelector(hasToClearPreviousProfile: Boolean): Either<GVPClientException, ProfileSelector> =
        withContext(ioDispatcher) {
            // Cleaning also clears the current profile; on success it is restored at the save
            // below.
            if (hasToClearPreviousProfile) {
                cleanProfileData()
            }
            if (isProfilesEnabled()) {
                if (!isAuthenticated()) {
                    anonymousUserErrorCause<ProfileSelector>()
                } else {
                    profileNetworkDataSource.getProfileSelector()
                        .also {
                            // Saving happens only after a clean, so a plain fetch never overwrites
                            // the stored current profile.
                            if (hasToClearPreviousProfile && it is Either.Right) {
                                saveCurrentProfile(it.b.getSelectedProfile())
                            }
                        }
                }
            } else {
                notAvailableProfileFeatureErrorCause<ProfileSelector>()
            }
        }

    /**
     * Returns null and saves nothing when no default profile is stored.
     */
    override suspend fun resetToMainProfile(): Profile? = defaultProfileLocalDataSource.getProfile()?.also {
        saveCurrentProfile(it)
    }

    override suspend fun initializeProfile(): ProfileSelectionResult {
        // Read before getProfileSelector, which may clean or replace the stored profile on its
        // clear and error paths.
        val currentProfile = getProfile().orNull()
        val profileSelectorResult = getProfileSelector()
        return when (profileSelectorResult) {
            is Either.Left -> {
                val throwable = profileSelectorResult.a
                GvpClientLogger.d(throwable.toString())
                val profileErrorCode = ProfileErrorCode.fromCode(throwable.throwableCode)
                // Unauthorized: fall back to the stored default profile and retry exactly once. A
                // second failure becomes Failure with no further retry.
                if (throwable.isUnauthorized()) {
                    resetToMainProfile()
                    when (val newResult = getProfileSelector()) {
                        is Either.Right -> ProfileSelectionResult.Selected(newResult.b)
                        is Either.Left -> ProfileSelectionResult.Failure(newResult.a)
                    }
                } else if (profileErrorCode == ProfileErrorCode.NOT_AVAILABLE ||
                    profileErrorCode == ProfileErrorCode.ANONYMOUS_USER
                ) {
                    // Profiles being disabled or the user being anonymous are not failures here:
                    // startup continues with no selector.
                    ProfileSelectionResult.Selected()
                } else {
                    ProfileSelectionResult.Failure(throwable)
                }
            }

            is Either.Right -> {
                val profileSelector = profileSelectorResult.b
                if (isSingleProfileDirectAccess(profileSelector)) {
                    GvpClientLogger.d(this::initializeProfile.name)
                    ProfileSelectionResult.Selected()
                } else {
                    val selectedProfile = getProfile().orNull()
                    if (selectedProfile == null) {
                        GvpClientLogger.d(this::initializeProfile.name)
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
                        if (isProfilesDirectAccessEnabled()
                        ) {
                            // A switch happens only when the stored profile is unchanged since
                            // startup began and is not the main profile. Every other case
                            // continues without switching.
                            if ((currentProfile != selectedProfile)
                                || selectedProfile.isMainProfile
                            ) {
                                ProfileSelectionResult.Selected()
                            } else {
                                when (val switchResult = switchProfile(selectedProfile)) {
                                    is Either.Right -> {
                                        GvpClientLogger.d(
                                            this::initializeProfile.name + "--> RESULT: " + switchResult.b.javaClass
                                        )
                                        ProfileSelectionResult.Selected()
                                    }

                                    is Either.Left -> {
                                        val throwable = switchResult.a
                                        GvpClientLogger.d(this::initializeProfile.name + ": " + throwable)
                                        // A failed switch reverts the stored profile to the
                                        // default one before reporting the error.
                                        resetToMainProfile()
                                        ProfileSelectionResult.Error(throwable)
                                    }
                                }
                            }
                        } else {
                            ProfileSelectionResult.Selected(profileSelector)
                        }
                    }
                }
            }
        }
    }

    private fun getHomeSections() {
        // The scope is looked up through Koin on every call instead of being injected.
        getKoin().get<CoroutineScope>(
            qualifier = Qualifiers.ioScopeQualifier
        ).launch {
            GvpClientLogger.d(::getHomeSections.name + " START")
            homeRepository.getCategorySections()
            GvpClientLogger.d(::getHomeSections.name + " COMPLETE")
        }
    }

    private suspend fun <T : Any> anonymousUserErrorCause(): Either<GVPClientException, T> =
        getProfileError("Is anonymous user", ProfileErrorCode.ANONYMOUS_USER)

    private suspend fun <T : Any> notAvailableProfileFeatureErrorCause():
            Either<GVPClientException, T> =
        getProfileError("Profile feature is not enabled", ProfileErrorCode.NOT_AVAILABLE)

    private suspend fun <T : Any> noSelectedProfileErrorCause():
            Either<GVPClientException, T> =
        getProfileError("Not exist selected profile", ProfileErrorCode.NO_SELECTED_PROFILE)

    private suspend fun <T : Any> getProfileError(
        message: String,
        profileError: ProfileErrorCode
    ): Either<GVPClientException, T> {
        // Every profile error also clears the stored current profile, in both the database and
        // memory stores. So calling getProfile while the feature is off, or with nothing selected,
        // leaves no current profile.
        clearCurrentProfile()
        return Either.left(
            GVPClientException(
                error = message,
                code = profileError.code
            )
        )
    }

    private suspend fun isAuthenticated() = authenticationRepository.hasActiveSession()

    private suspend fun cleanProfileData() =
        withContext(ioDispatcher) {
                homeRepository.reset()
                myTVRepository.reset()
                userRepository.reset()
                playlistBookmarkRepository.reset()
                resumeDataRepository.reset()
                favouriteChannelsRepository.reset()
                hiddenChannelsRepository.reset()
                // reset() runs last and clears the current profile, so cleanProfileData always
                // leaves no current profile.
                reset()
            }

    private suspend fun resetProfile(accessToken: AccessToken, profile: Profile) {
        // Must run before saveCurrentProfile, because the clean wipes the stored current profile.
        cleanProfileData()
        authenticationRepository.cacheAccessToken(accessToken)
        saveCurrentProfile(profile)
    }

    private suspend fun saveCurrentProfile(profile: Profile) {
        // The database copy and the in-memory id are always written together; clearCurrentProfile
        // clears both.
        profileDataBaseLocalDataSource.saveProfile(profile)
        profileMemoryLocalDataSource.setProfileId(profile.id.toString())
    }

    private suspend fun updateCurrentProfile(profileSelector: ProfileSelector) {
        // With no local profile this does nothing. If the local profile is still in the selector,
        // its stored copy is refreshed. Otherwise local data is wiped and the main profile is
        // saved; if there is no main profile, none remains stored.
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

    private suspend fun clearCurrentProfile() {
        profileDataBaseLocalDataSource.clearProfile()
        profileMemoryLocalDataSource.clearProfileId()
    }

    /**
     * Example: profiles on, direct access off, single-profile access on, not first-time use,
     * exactly one profile with isBlocked false or null gives true. A blocked profile, or two
     * profiles, gives false.
     */
    fun isSingleProfileDirectAccess(profileSelector: ProfileSelector) = isProfilesEnabled()
            && !isProfilesDirectAccessEnabled()
            && isSingleProfileDirectAccessEnabled()
            && !profileSelector.isFTU
            && profileSelector.profiles.size == 1
            && profileSelector.profiles.first().isBlocked != true

    override suspend fun isValidProfileName(name: String): Either<GVPClientException, Boolean> =
        withContext(ioDispatcher) {
            // matches() requires the whole name to fit the pattern, not just a substring. The
            // pattern is read and compiled on every call, so configuration changes apply
            // immediately.
            val result = if (Regex(profileNameRegex()).matches(name)) {
                Either.right(true)
            } else {
                Either.left(
                    GVPClientException(
                        error = "The profile name is not valid",
                        code = ProfileErrorCode.NO_VALID.code
                    )
                )
            }.also {
                GvpClientLogger.d(it.toString())
            }
            result
        }

    override suspend fun getProfileId(): String {
        return if (isProfilesEnabled()) {
            // "0" stands for no profile, whether the feature is off or nothing is selected. In the
            // latter case getProfile also clears the stored profile.
            getProfile().orNull()?.id?.toString() ?: "0"
        } else {
            "0"
        }
    }
    override suspend fun reset()  {
        withContext(ioDispatcher) {
            clearCurrentProfile()
        }
    }
}
