/*
 * Login event carrying a URL string that callers can read.
 */
package app.login.events

class UrlEvent(val url: String) : LoginEvent()
