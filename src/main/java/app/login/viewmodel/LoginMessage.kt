package app.login.viewmodel

/** Class to represent different events passed over from Login screen */
sealed class LoginMessage {
    /**
     * Objects have a single instance each, so a plain == test is enough, as isLoginReady does.
     */
    object LoginEmpty : LoginMessage()

    object LoginLoading : LoginMessage()
    /**
     * LoginReady is the only message isLoginReady accepts; LoginDone does not count.
     */
    object LoginReady : LoginMessage()

    object LoginDismiss : LoginMessage()
    object LoginHidden : LoginMessage()

    object LoginCleared : LoginMessage()

    /**
     * Carries a flag, so it is a class and each message is a new instance compared by identity.
     */
    class LoginLinkMethod(
        val useLinkMethod: Boolean
    ) : LoginMessage()

     object LoginClosed : LoginMessage()

    object LoginRetrying : LoginMessage()

    // title and message
    class TitleWarning(val title: Int, val warningMessage: Int) : LoginMessage()

    // error message id
    class ErrorResource(val errorMessage: Int) : LoginMessage()

    // error text
    class ErrorText(val errorMessage: String?) : LoginMessage()

    // error text
    class ErrorString(val errorMessage: String) : LoginMessage()

    // error message id
    class ErrorRes(val errorMessage: Int) : LoginMessage()

    // error message id
    class ErrorMessageResource(val errorMessage: Int) : LoginMessage()

    // title, error string, check flag
    class ErrorMessageWithCheck(val title: Int, val errorMessage: String, val isNeedToCheck : Boolean = false) : LoginMessage()

    // title, error string, url
    class TitledUrlMessage(val title: Int, val errorMessage: Int, val url: String?) : LoginMessage()

    // title, error string, username
    class UsernameMessage(val title: Int, val errorMessage: Int, val username: String) : LoginMessage()

    // registration error
    class RegistrationMessage(
        val title: Int,
        val errorMessage: Int,
        val url: String?,
        val analyticsMessage: String,
        val registrationPhone: String? = null
    ) : LoginMessage()

    // list of urls
    class UrlList(val urls : Array<String>) : LoginMessage()

    /**
     * Separate from LoginReady and LoginClosed, so observers must match it on its own.
     */
    object LoginDone : LoginMessage()
}
