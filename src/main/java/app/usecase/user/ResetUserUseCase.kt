/*
 * Clears UserManager's cached user data through a single reset call.
 */
package app.usecase.user

import app.user.UserManager

class ResetUserUseCase(
    private val userRepository: UserManager
) {

    fun reset() {
        userRepository.clearUserCache()
    }
}
