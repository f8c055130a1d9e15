/*
 * Login event carrying a single Int message value.
 */
package app.login.events

class MessageEvent(val message: Int) : LoginEvent()
