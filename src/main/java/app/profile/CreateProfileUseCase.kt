/*
 * Creates a profile through the repository after rejecting a null or empty name, and logs every
 * outcome before returning it.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import util.log.PayTvLog

class CreateProfileUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(profileName: String?, avatar: Avatar?): Result<GVPClientException, ProfileSelector> {

        // A null or empty name short-circuits to a failure without calling the repository. A blank
        // name such as " " is not empty, so it still reaches createProfile.
        val result = if (profileName.isNullOrEmpty()) {
            Result.failure(GVPClientException("Invalid input data"))
        } else {
            profileRepository.createProfile(profileName, avatar)
        }

        PayTvLog.absorb(tag = TAG, description = "Create profile result: $result")
        return result
    }

    companion object {
        private const val TAG = "CreateProfileUseCase"
    }
}
