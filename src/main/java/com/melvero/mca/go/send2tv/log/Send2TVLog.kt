package com.melvero.mca.go.send2tv.log

import app.log.DefaultLogFilter
import app.log.TaggedLogger
import timber.log.Timber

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

    inline fun log(message: () -> Any?) = d(message)

    fun logDebug(msg: String) = d(msg)

    fun logError(msg: String) = e(msg)

    /**
     * Debug line under the caller's own [tag] instead of this logger's.
     */
    fun logd(message: String, tag: String? = null) = if (tag == null) d(message) else tag(tag).d(message)

    fun networkManagement(message: String) = d("[network-management] $message")

    fun networkConnection(message: String) = d("[network-connection] $message")

    /**
     * Lines under the caller's own [tag], the message built only when a tree is planted.
     */
    inline fun v(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) this.tag(tag).v(message().toString()) }

    inline fun i(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) this.tag(tag).i(message().toString()) }

    inline fun w(tag: String, message: () -> Any?) { if (Timber.treeCount > 0) this.tag(tag).w(message().toString()) }

    inline fun playerState(message: () -> Any?) = d { "[player-state] ${message()}" }

    inline fun media(message: () -> Any?) = d { "[media] ${message()}" }
}
