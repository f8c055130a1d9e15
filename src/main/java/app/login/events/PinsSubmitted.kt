/*
 * Login action carrying a parental PIN and a purchase PIN, and either one may be null.
 */
package app.login.events

class PinsSubmitted(val parentalPin: String?, val purchasePin: String?) : LoginAction()
