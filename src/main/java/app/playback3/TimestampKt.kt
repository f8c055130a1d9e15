/*
 * Turns epoch-millisecond Longs into local date-time text with milliseconds, using one formatter
 * whose locale is fixed when the file loads.
 */
package app.playback3

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("ConstantLocale")
private val FORMATTER = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

fun Long.formatTimestamp(): String {
    return FORMATTER.format(this)
}

fun Long.formatDebugTimestamp(): String {
    return "[$this - ${formatTimestamp()}]"
}
