package app.login2

/**
 * Represents an error state in the login process.
 * @property title String resource id of the error title.
 * @property message The error message details.
 */
class ErrorState2(private val title: Int, private val message: String) : LoginState()
