package com.melvero.mca.playerlib

import android.util.Log

/**
 * The player library's log: messages at or above the set level go to logcat and to every attached
 * sink (a remote log buffer, for one).
 */
object Log2 {
    private const val TAG = "PlayerLib"

    enum class Level(val priority: Int) { VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), NOTICE(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR), SILENT(Int.MAX_VALUE) }

    /** Receives every message that passes the level, with its level. */
    interface LogSink {
        fun append(message: String, logLevel: Level)
    }

    private val sinks = mutableListOf<LogSink>()

    @Volatile
    private var level = Level.ERROR

    fun setLevel(newLevel: Level) {
        level = newLevel
    }

    @Synchronized
    fun attach(sink: LogSink) {
        if (sink !in sinks) sinks.add(sink)
    }

    @Synchronized
    fun detach(sink: LogSink) {
        sinks.remove(sink)
    }

    @Synchronized
    fun isAttached(sink: LogSink): Boolean = sink in sinks

    /** SILENT messages are kept for the sinks only and never reach logcat. */
    fun log(messageLevel: Level, message: String) {
        if (messageLevel.priority >= level.priority && messageLevel != Level.SILENT) {
            Log.println(messageLevel.priority, TAG, message)
        }
        if (messageLevel.priority < level.priority) return
        val current = synchronized(this) { sinks.toList() }
        current.forEach { it.append(message, messageLevel) }
    }

    fun d(message: String) = log(Level.DEBUG, message)
    fun debug(message: String) = log(Level.DEBUG, message)
    fun info(message: String) = log(Level.NOTICE, message)
    fun warn(message: String) = log(Level.WARNING, message)
    fun error(message: String) = log(Level.ERROR, message)
    fun error(throwable: Throwable) = log(Level.ERROR, Log.getStackTraceString(throwable))
}
