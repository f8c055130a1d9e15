/*
 * Login event carrying an error message string that is never null.
 */
package app.login.events

class ErrorMessageEvent(val errorMsg: String) : LoginEvent()
