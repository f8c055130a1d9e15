/*
 * Handles the edit-profile request by forwarding the profile to the repository's removeProfile
 * call, then logs the Result and returns it unchanged.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import util.log.PayTvLog

class EditProfileUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(profile: Profile): Result<GVPClientException, ProfileSelector> {

        val result = profileRepository.removeProfile(profile)

        // The log shows the whole Result through its string form, whichever outcome it holds.
        PayTvLog.absorb(tag = TAG, description = "Edit profile result: $result")
        return result
    }

    companion object {
        private const val TAG = "EditProfileUseCase"
    }
}
