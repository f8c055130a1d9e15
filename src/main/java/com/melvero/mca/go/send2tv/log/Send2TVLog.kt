package com.melvero.mca.go.send2tv.log

import app.log.DefaultLogFilter
import app.log.TaggedLogger

/**
 * The init block runs once, on first access, which adds this logger to the default filter's
 * ignored classes.
 */
object Send2TVLog : TaggedLogger("Send2TV"){
    init {
        DefaultLogFilter.instance.addIgnoredClasses(Send2TVLog::class.java.name)
    }

    /**
     * Logs what happened next to what was expected, e.g. a session state and the state wanted.
     */
    fun d(message: String, expected: String) = d("$message | expected: $expected")

    /**
     * Runs [block], logs [message] with its result and returns that result.
     */
    inline fun <T> d(message: String, block: () -> T): T =
        block().also { result -> d(message, result) }

    fun verbose(message: String) = v(message)

    fun logDebug(msg: String) = d(msg)

    fun logError(msg: String) = e(msg)

    /**
     * Debug line under the caller's own [tag] instead of this logger's.
     */
    fun logd(message: String, tag: String) = tag(tag).d(message)

    fun networkManagement(message: String) = d("[network-management]", message)

    fun networkConnection(message: String) = d("[network-connection]", message)

    inline fun playerState(message: () -> Any?) = d { "[player-state] ${message()}" }

    inline fun media(message: () -> Any?) = d { "[media] ${message()}" }
}
