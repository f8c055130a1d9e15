/*
 * Forwards logout start, failure and success to the injected LogoutListener one-to-one, passing
 * failure details unchanged.
 */
package app.activity

import app.login3.LogoutListener
import org.koin.core.component.KoinComponent

class LogoutTrackerImpl constructor(private val logoutAnalytics: LogoutListener) : KoinComponent {

    fun onLogoutStart() {
        logoutAnalytics.onLogoutStart()
    }

    fun onLogoutFailed(errorInfo: String, errorDescription: String) {
        logoutAnalytics.onLogoutError(errorInfo, errorDescription)
    }

    fun onLogoutComplete() {
        logoutAnalytics.onLogoutSuccess()
    }
}
