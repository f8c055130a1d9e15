package util.log

import android.util.Log

/**
 * Logs at info level under this string as the tag: `logTag.info { "onClickInfoButton" }`.
 */
inline fun String.info(message: () -> Any?) {
    PayTvLog.tag(this).log(Log.INFO, message().toString())
}

/**
 * Logs a value at debug level and hands it on: `fetch().map { ... }.log()`.
 */
fun <T> T.log(): T = also { PayTvLog.d(it) }
