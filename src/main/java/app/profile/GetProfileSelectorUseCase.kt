/*
 * Fetches the profile selector from the repository, then logs its Result and returns it unchanged.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import util.log.PayTvLog

class GetProfileSelectorUseCase(private val profileRepository: ProfileRepository) {
    /**
     * hasToClearPreviousProfile is forwarded as is. This use case keeps no state and makes no
     * decision based on the flag.
     */
    suspend operator fun invoke(hasToClearPreviousProfile: Boolean): Result<GVPClientException, ProfileSelector> {

        val result = profileRepository.getProfileSelector(hasToClearPreviousProfile)

        PayTvLog.absorb(tag = TAG, description = "Get profile Selector result: $result")
        return result
    }

    companion object {
        private const val TAG = "GetProfileSelectorUseCase"
    }
}
