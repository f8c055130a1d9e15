package util.log

import android.util.Log

/**
 * Logs at info level under this string as the tag: `logTag.info { "onClickInfoButton" }`.
 */
inline fun String.info(message: () -> Any?) {
    PayTvLog.tag(this).log(Log.INFO, message().toString())
}
