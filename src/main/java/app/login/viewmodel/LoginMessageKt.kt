/*
 * Adds a readiness check that works on any login message.
 */
package app.login.viewmodel

val LoginMessage.isLoginReady
    get() = this == LoginMessage.LoginReady
