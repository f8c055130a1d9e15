/*
 * Fetches user rights from UserManager and returns the list only for a Success result; any other
 * result becomes null.
 */
package app.usecase.user

import app.user.UserManager
import app.user.UserRightResult
import com.melvero.mca.gvpclient.model.app.UserRight

class GetUserRightsUseCase(
    private val userRepository: UserManager
) {

    suspend fun getUserRights(): List<UserRight>? {
        val rights = userRepository.getUserRights()

        return if (rights is UserRightResult.Success) rights.rights
        else null
    }
}
