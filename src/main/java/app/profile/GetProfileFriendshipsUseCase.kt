/*
 * Loads profile friendships from the repository with no arguments, logs the Result whatever its
 * outcome and returns it unchanged.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import util.log.PayTvLog

class GetProfileFriendshipsUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(): Result<GVPClientException, List<ProfileFriendship>> {

        val result = profileRepository.getFriendships()

        // This message starts in lowercase, unlike the other profile use cases, which matters when
        // searching the logs.
        PayTvLog.absorb(tag = TAG, description = "get profile friendship result: $result")
        return result
    }

    companion object {
        private const val TAG = "GetProfileFriendshipsUseCase"
    }
}
