/*
 * Prefers the given user's playback id; otherwise reads the current user from UserManager,
 * yielding null if neither has one.
 */
package playback2

import app.user.UserManager
import com.melvero.mca.gvpclient.model.User

class GetPlaybackIdUseCase(
    private val userRepository: UserManager
) {
    suspend operator fun invoke(user: User?) =
        if (user != null && user.playbackId != null) {
            user.playbackId
        } else {
            userRepository.getUser()?.playbackId
        }
}
