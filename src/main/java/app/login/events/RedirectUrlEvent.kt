/*
 * Login event built from a URL that is private and cannot be read from outside.
 */
package app.login.events

class RedirectUrlEvent(private val url: String) : LoginEvent()
