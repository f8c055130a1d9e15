package app.login2

/**
 * Represents various states during the login process.
 */
sealed class LoginState
