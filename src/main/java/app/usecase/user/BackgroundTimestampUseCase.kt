/*
 * Builds the ProfileSwitchRequest for the current state from three inputs: the profile's isBlocked
 * flag, the stored profile selection result, and whether UserManager has a user.
 */
package app.usecase.user

import app.profiles2.ProfileRepository
import app.profiles2.ProfileSelectionResult
import app.profiles2.ProfileSwitchRequest
import app.result.Result
import app.user.UserManager

class BackgroundTimestampUseCase(
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository
) {

    suspend fun fetchBackgroundTimestamp(): ProfileSwitchRequest {
        val profileResult = profileRepository.getProfile()

        // An isBlocked value of true or null continues to the selection check; false, or a failed
        // profile fetch, returns a non-anonymous request with no profile.
        return if (profileResult is Result.Success && profileResult.value.isBlocked != false) {
            when (val selectionResult = profileRepository.getSelectionResult()) {
                is ProfileSelectionResult.Selected -> {
                    // A Selected result without a selector gives a non-anonymous request; any
                    // other non-Selected result is anonymous exactly when there is no user.
                    selectionResult.selector?.let {
                        ProfileSwitchRequest(
                            someProfile = it,
                            isAnonymous = !userRepository.hasUser()
                        )
                    } ?: ProfileSwitchRequest(
                        isAnonymous = false
                    )
                }

                else -> {
                    ProfileSwitchRequest(
                        isAnonymous = !userRepository.hasUser()
                    )
                }
            }
        } else {
            ProfileSwitchRequest(
                isAnonymous = false
            )
        }
    }
}
