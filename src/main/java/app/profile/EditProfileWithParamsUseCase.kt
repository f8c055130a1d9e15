/*
 * Saves an edited profile through the repository's updateProfile call and returns the resulting
 * profile selector after logging it.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import util.log.PayTvLog

class EditProfileWithParamsUseCase(private val profileRepository: ProfileRepository) {
    /**
     * profile is forwarded untouched. The log line uses the same "Edit profile"
     * wording as EditProfileUseCase.
     */
    suspend operator fun invoke(profile: Profile): Result<GVPClientException, ProfileSelector> {

        val result = profileRepository.updateProfile(profile)

        PayTvLog.absorb(tag = TAG, description = "Edit profile result: $result")
        return result
    }

    companion object {
        /**
         * Because the message text is shared with EditProfileUseCase, this distinct tag is what
         * separates the two in the logs.
         */
        private const val TAG = "EditProfileWithParamsUseCase"
    }
}
