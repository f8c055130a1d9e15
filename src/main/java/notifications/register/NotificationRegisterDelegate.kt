/*
 * Contract for clearing a push token, fetching and registering the current one, or registering a
 * given token.
 */
package notifications.register

interface NotificationRegisterDelegate {

    fun clearToken()

    fun registerCurrentToken(forGVP: Boolean = true)

    fun registerToken(token: String, forGVP: Boolean)
}
