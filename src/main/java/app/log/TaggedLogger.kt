package app.log

import android.util.Log
import timber.log.Timber
import kotlin.reflect.KProperty

/**
 * A logger writing through Timber under one tag. Each level takes the message as parts (joined by
 * spaces, e.g. `d(logTag, "started")`) or as a lambda evaluated only when a tree is planted.
 */
open class TaggedLogger(private val loggerTag: String) {

    val instance: TaggedLogger
        get() = this

    /** Lets a local read the logger by delegation: `val log by PayTvLog`. */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): TaggedLogger = this

    fun tag(tag: String): Timber.Tree = Timber.tag(tag)

    fun print(priority: Int, message: String, t: Throwable? = null) {
        Timber.tag(loggerTag).log(priority, t, message)
    }

    private fun join(parts: Array<out Any?>): String = parts.joinToString(" ")

    fun v(vararg parts: Any?) = print(Log.VERBOSE, join(parts))
    fun d(vararg parts: Any?) = print(Log.DEBUG, join(parts))
    fun i(vararg parts: Any?) = print(Log.INFO, join(parts))
    fun w(vararg parts: Any?) = print(Log.WARN, join(parts))
    fun e(vararg parts: Any?) = print(Log.ERROR, join(parts))
    fun e(t: Throwable, vararg parts: Any?) = print(Log.ERROR, join(parts), t)
    fun printStackTrace(t: Throwable) = print(Log.ERROR, t.toString(), t)

    inline fun v(message: () -> Any?) { if (Timber.treeCount > 0) print(Log.VERBOSE, message().toString()) }
    inline fun t(message: () -> Any?) = v(message)
    inline fun d(message: () -> Any?) { if (Timber.treeCount > 0) print(Log.DEBUG, message().toString()) }
    inline fun i(message: () -> Any?) { if (Timber.treeCount > 0) print(Log.INFO, message().toString()) }
    inline fun w(message: () -> Any?) { if (Timber.treeCount > 0) print(Log.WARN, message().toString()) }
    inline fun e(message: () -> Any?) { if (Timber.treeCount > 0) print(Log.ERROR, message().toString()) }
    inline fun d(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) Timber.tag(tag).d(message().toString()) }
    inline fun e(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) Timber.tag(tag).e(message().toString()) }
    inline fun e(tag: String, t: Throwable, message: () -> Any?) { if (Timber.treeCount > 0) Timber.tag(tag).e(t, message().toString()) }
    inline fun fillVerbose(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) Timber.tag(tag).v(message().toString()) }
    /** Logs the name of the function that called it. */
    fun logFun() { if (Timber.treeCount > 0) d(Throwable().stackTrace.getOrNull(1)?.methodName ?: "") }

    fun debug(vararg parts: Any?) = d(*parts)
    fun info(vararg parts: Any?) = i(*parts)
    fun error(vararg parts: Any?) = e(*parts)
    fun log(vararg parts: Any?) = d(*parts)
    inline fun debug(message: () -> Any?) = d(message)
    inline fun info(message: () -> Any?) = i(message)
    inline fun error(message: () -> Any?) = e(message)

    @JvmName("self")
    fun getInstance(): TaggedLogger = this
    fun verbose(vararg parts: Any?) = v(*parts)
    fun wtf(vararg parts: Any?) = print(Log.ASSERT, join(parts))
    /** Logs a step of a screen: the function it entered, or the data it got. */
    fun function(vararg parts: Any?) = d(*parts)
    fun payload(vararg parts: Any?) = v(*parts)
    /** Logs a result a use case took in, under the caller's tag. */
    fun absorb(tag: String, description: String) = Timber.tag(tag).d(description)
    /** Recordings (PVR) logging, under its own tag. */
    inline fun pvr(message: () -> Any?) { if (Timber.treeCount > 0) Timber.tag("PVR").d(message().toString()) }
    /** `PayTvLog.getInstance() += "text"` logs the text. */
    operator fun plusAssign(message: String) { d(message) }

    /** Builds one entry of a feature's step: `listener { feature = "X"; action = "y"; param("id", 1); log() }`. */
    inline fun listener(entry: Entry.() -> Unit) = Entry(this).entry()

    /** One entry of [listener]: the feature, its action and named values, written by [log]. */
    class Entry(private val logger: TaggedLogger) {
        var feature: String = ""
        var action: String = ""
        private val params = mutableListOf<String>()

        fun param(name: String, value: Any?) {
            params += "$name=$value"
        }

        fun log() = logger.d("[$feature] $action", params.joinToString(", "))
    }

    /** Logs under the simple name of [T] instead of this logger's tag. */
    @JvmName("logAs")
    inline fun <reified T> log(vararg parts: Any?) {
        Timber.tag(T::class.java.simpleName).d(parts.joinToString(" "))
    }
}
