/*
 * Extension functions for the OIDC and user-password login activities. Each writes one info log
 * line under its own tag and does nothing else.
 */
package login

import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import util.log.PayTvLog

internal fun LoginOidcActivity.applyOidcOptions(result: Int) {
    PayTvLog.i("OIDC_LOGIN", "Native login is enabled")
}

internal fun LoginUserPasswordActivity.applyPasswordOptions(result: Int) {
    PayTvLog.i("PASSWORD_LOGIN", "Native login is enabled")
}
