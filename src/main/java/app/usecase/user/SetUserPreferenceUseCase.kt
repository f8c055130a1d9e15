/*
 * Forwards a preference write to UserManager with isGlobal defaulting to null, and returns its
 * Boolean Result or GVPClientException unchanged.
 */
package app.usecase.user

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.UserPreference

class SetUserPreferenceUseCase(
    private val userRepository: UserManager
) {

    suspend fun setUserPreference(userPreference: UserPreference, isGlobal: Boolean? = null): Result<GVPClientException, Boolean> {
        return userRepository.setUserPreference(userPreference, isGlobal)
    }

}
