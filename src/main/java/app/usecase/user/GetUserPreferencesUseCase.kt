/*
 * Passes the list of wanted preference types to UserManager and returns its Result, either the
 * preferences or a GVPClientException, without changing it.
 */
package app.usecase.user

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType

class GetUserPreferencesUseCase(
    private val userRepository: UserManager
) {

    suspend fun getUserPreferences(preferenceNeededList: List<UserPreferenceType>): Result<GVPClientException, List<UserPreference>> {
        return userRepository.getUserPreferences(preferenceNeededList)
    }
}
