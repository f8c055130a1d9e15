/*
 * Asks the repository whether a given profile can be deleted and returns the Boolean Result,
 * logging it first.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile
import util.log.PayTvLog

class SwitchProfileUseCase(private val profileRepository: ProfileRepository) {
    /**
     * Returns the repository's isProfileDeletable answer for profile, after logging it.
     */
    suspend operator fun invoke(profile: Profile): Result<GVPClientException, Boolean> {

        val result = profileRepository.isProfileDeletable(profile)

        // The log records the Result's string form, which covers failures as well as true and
        // false answers.
        PayTvLog.absorb(tag = TAG, description = "Is profile deletable result: $result")
        return result
    }

    companion object {
        private const val TAG = "SwitchProfileUseCase"
    }
}
