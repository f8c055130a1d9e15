/*
 * Wraps UserManager.invalidateUser in a single use-case call with no further logic.
 */
package app.usecase.user

import app.user.UserManager

class ClearUserDataUseCase(
    private val repository: UserManager
) {
    fun clearUserData() {
        repository.invalidateUser()
    }
}
