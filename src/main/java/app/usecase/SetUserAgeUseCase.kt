/*
 * Passes an age straight to UserManager.setUserAge and returns its result.
 */
package app.usecase

import app.user.UserManager

class SetUserAgeUseCase(
    private val userRepository: UserManager
) {
    fun setAge(age: Int) = userRepository.setUserAge(age)
}
