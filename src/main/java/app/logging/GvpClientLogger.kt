package app.logging

import app.log.DefaultLogFilter
import app.log.TaggedLogger

internal object GvpClientLogger : TaggedLogger("GVPClient") {
    /**
     * Runs once, on first access, adding this class name to the default filter's ignored classes.
     */
    init {
        DefaultLogFilter.instance.addIgnoredClasses(GvpClientLogger::class.java.name)
    }

    /** One message, as the callers name it (`d(message = ...)`), verbose and plain forms. */
    fun d(message: String) = print(android.util.Log.DEBUG, message)
    fun logMessage(message: String) = d(message)
    fun vp(message: String) = v(message)
    inline fun warn(message: () -> Any?) = w(message)
    inline fun logi(message: () -> Any?) = i(message)
    inline fun log(message: () -> Any?) = d(message)

    /** Logs the string at debug level inside `GvpClientLogger.run { "...".d }`. */
    val String.d: Unit get() = d(this)
}
