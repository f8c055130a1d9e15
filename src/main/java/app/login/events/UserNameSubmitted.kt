/*
 * A login event, not an action, carrying a submitted user name.
 */
package app.login.events

class UserNameSubmitted(val userName: String) : LoginEvent()
