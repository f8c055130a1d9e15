/*
 * Handles the delete-profile request by passing the profile to the repository's selectProfile call
 * and logging the returned Result under the delete tag.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import util.log.PayTvLog

class DeleteProfileUseCase(private val profileRepository: ProfileRepository) {
    /**
     * Passes profile straight to the repository and returns its result unchanged after logging it.
     */
    suspend operator fun invoke(profile: Profile): Result<GVPClientException, ProfileSelector> {

        val result = profileRepository.selectProfile(profile)

        // Success and failure are logged alike, because the Result's string form is written before
        // the Result is returned.
        PayTvLog.absorb(tag = TAG, description = "Delete profile result: $result")
        return result
    }

    companion object {
        private const val TAG = "DeleteProfileUseCase"
    }
}
