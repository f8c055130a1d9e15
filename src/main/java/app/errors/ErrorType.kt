package app.errors

/**
 * The kind of a playback error as the player reports it. Its name heads the reported code
 * ("<prefix>|<code>").
 */
enum class ErrorType {
    ERRORAPPLICATION,
    ERRORSYSTEM,
    ERRORPLAYREADY,
    ERRORMEDIAPLAYER,
    NETWORK_ERROR;

    val prefix: String
        get() = name
}
