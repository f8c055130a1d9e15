/*
 * Asks UserManager for a user with a forced update and wraps the outcome in a Result, turning a
 * null user into a Failure carrying "No user".
 */
package app.usecase.user

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.User

class GetUserFromNetworkUseCase(
    private val userRepository: UserManager
) {

    suspend fun fetchUser(): Result<GVPClientException, User> {
        val user = userRepository.getUserForcingUpdate()
        return if (user != null) Result.Success(user)
        else Result.Failure(GVPClientException("No user"))
    }
}
