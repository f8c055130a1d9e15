/*
 * Fetches the list of avatars from the repository, logs the Result and returns it unchanged.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Avatar
import util.log.PayTvLog

class GetAvatarsUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(): Result<GVPClientException, List<Avatar>> {

        val result = profileRepository.getAvatars()

        // Both success and failure are logged here, so an empty avatar list also appears in the
        // log.
        PayTvLog.absorb(tag = TAG, description = "Get all profile avatars result: $result")
        return result
    }

    companion object {
        private const val TAG = "GetAvatarsUseCase"
    }
}
