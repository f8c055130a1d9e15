/*
 * A login action, not an event, carrying a user name string.
 */
package app.login.events

class UserNameAction(val userName: String) : LoginAction()
