/*
 * Callbacks reporting a logout's start and its success or error outcome.
 */
package app.login3

interface LogoutListener {
    fun onLogoutStart()
    fun onLogoutSuccess()
    fun onLogoutError(errorInfo: String, errorDescription: String)
}
