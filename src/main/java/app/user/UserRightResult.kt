package app.user

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.UserRight

/**
 * The user's rights as UserManager.getUserRights gives them: the list, or why it could not be had.
 */
sealed class UserRightResult {
    class Success(val rights: List<UserRight>) : UserRightResult() {
        val value: List<UserRight> get() = rights
    }

    class Failure(val exception: GVPClientException) : UserRightResult() {
        val value: GVPClientException get() = exception
    }
}
