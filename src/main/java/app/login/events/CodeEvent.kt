/*
 * Login event carrying a code string that is never null.
 */
package app.login.events

class CodeEvent(val code: String) : LoginEvent()
