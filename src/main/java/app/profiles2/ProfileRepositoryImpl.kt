package app.profiles2

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.app.getMainProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileRepositoryImpl: ProfileRepository {

    override suspend fun getProfileSelector(
        hasToClearPreviousProfile: Boolean
    ): Result<GVPClientException, ProfileSelector> =
        withContext(Dispatchers.IO) {
            // Inside this block, the `.d` applied to strings comes from the GvpClientLogger
            // receiver.
            GvpClientLogger.run {
                (TAG + "getProfileSelector hasToClearPreviousProfile: $hasToClearPreviousProfile").d

                // This clearing happens before the feature and authentication checks, so it
                // applies even when those checks return an error.
                if (hasToClearPreviousProfile) {
                    authenticationRepository.reset()
                    cleanProfileDataAccess()
                }
                // The default profile is reset on every call and saved again only on success, so
                // any error path leaves it empty.
                defaultProfileLocalDataSource.reset()

                if (!isProfilesEnabled()) {
                    featureNotEnabledErrorAccess().also {
                        (TAG + "getProfileSelector feature not enabled: $it").d
                    }
                } else if (ensureAuthenticatedAccess()) {
                    anonymousUserErrorAccess().also {
                        (TAG + "getProfileSelector feature not enabled: $it").d
                    }

                } else {
                    profileNetworkDataSource.getDefaultProfile().let { response ->
                        when (response) {
                            is Result.Failure -> {
                                // A failed fetch also clears the current profile, so no stale
                                // selection remains. The failure is returned unchanged.
                                clearCurrentProfileAccess()
                                response.also {
                                    (TAG + "getProfileSelector failure: $it").d
                                }
                            }

                            is Result.Success -> {
                                response.value.let { profileSelector ->
                                    (TAG + "getProfileSelector isFTU: ${profileSelector.isFTU}").d
                                    (TAG + "getProfileSelector canAddMoreProfiles: ${profileSelector.canAddMoreProfiles}").d
                                    (TAG + "getProfileSelector profiles: ${profileSelector.profiles}").d

                                    // In first-time use no profile has been chosen yet, so none is
                                    // kept as current.
                                    if (profileSelector.isFTU) {
                                        clearCurrentProfileAccess()
                                    } else if (profileSelector.profiles.size == 1) {
                                        // With exactly one profile, stored data is cleared and
                                        // that profile is selected automatically.
                                        cleanProfileDataAccess()
                                        saveCurrentProfileAccess(
                                            profile = profileSelector.profiles.first()
                                        )
                                    } else {
                                        // Restore the stored profile only if it still belongs to the account
                                        profileDataBaseLocalDataSource.loadProfile()?.let {
                                            // Matching is by id only. The account's copy is then
                                            // saved, so server-side fields replace the stored
                                            // ones.
                                            val profileInUserAccount = profileSelector.profiles
                                                .find { profile ->
                                                    profile.id == it.id
                                                }
                                            if (profileInUserAccount != null) {
                                                saveCurrentProfileAccess(
                                                    profile = profileInUserAccount
                                                )
                                            } else {
                                                (TAG +
                                                        "getProfileSelector isProfileInUserAccount: false").d
                                                // A stored profile that is no longer in the account
                                                // is cleared. If nothing is stored, nothing changes.
                                                cleanProfileDataAccess()
                                            }
                                        }
                                    }
                                    // This runs for every successful fetch, including first-time
                                    // use.
                                    defaultProfileLocalDataSource.save(getMainProfile(profileSelector))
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

}
