/*
 * Outcomes of the trusted-device challenge flow, from Idle through validation errors to server
 * results.
 */
package app.login

sealed class LoginState {

    object InvalidCode : LoginState()
    object InvalidFriendlyName : LoginState()
    object Dismissed: LoginState()
    object Rejected : LoginState()
    object GenericError : LoginState()
    object Success : LoginState()
    object Idle : LoginState()
    object Locked : LoginState()
}
