/*
 * Callbacks a login flow reports to: the start and finish of the timed load, the login result, and
 * initialisation.
 */
package app.login3

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.UserRight

interface LoginCallback {
    fun onLoadStart()
    fun onLoadSuccess()
    /**
     * Both error fields default to UNKNOWN_ERROR when the caller leaves them out.
     */
    fun onLoadError(errorInfo: String = "UNKNOWN_ERROR", errorDescription: String = "UNKNOWN_ERROR")
    fun onLoginFailure(exception: GVPClientException)
    fun onInit()
    fun onLoginSuccess(user: User, userRights: List<UserRight>)
}
