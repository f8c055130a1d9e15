/*
 * Forwards a single preference lookup to UserManager, defaulting fetchFromBackend to false and
 * isGlobal to null, and returns UserManager's Result unchanged without adding any logic.
 */
package app.usecase.user

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType

class GetUserPreferenceUseCase(
    private val userRepository: UserManager
) {

    suspend fun getUserPreference(userPreferenceType: UserPreferenceType, fetchFromBackend: Boolean = false, isGlobal: Boolean? = null): Result<GVPClientException, UserPreference> {
        return userRepository.getUserPreference(userPreferenceType, fetchFromBackend, isGlobal)
    }
}
