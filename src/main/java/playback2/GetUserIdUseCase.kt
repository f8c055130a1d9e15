/*
 * Exposes the user manager's token as the user id.
 */
package playback2

import app.user.UserManager

class GetUserIdUseCase(private val userRepository: UserManager) {

    fun getUserId() = userRepository.token
}
