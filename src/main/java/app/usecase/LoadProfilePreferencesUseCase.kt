/*
 * Loads profile preferences by refreshing user data through UserManager, either by suspending or
 * by launching in a scope.
 */
package app.usecase

import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadProfilePreferencesUseCase(private val repository: UserManager) {

    suspend fun loadProfilePreferences() {
        repository.refreshUserData()
    }

    operator fun invoke(scope: CoroutineScope?) {
        // With a null scope, nothing is launched and no refresh happens.
        scope?.launch {
            loadProfilePreferences()
        }
    }
}
