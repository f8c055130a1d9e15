package app.errors

/**
 * The kind of a playback error as the player reports it: the prefix heads the reported code
 * ("<prefix>|<code>").
 */
enum class ErrorType(val prefix: String) {
    ERRORAPPLICATION("APPLICATION"),
}
