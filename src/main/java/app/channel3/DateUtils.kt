/*
 * Date helpers that take "now" from the server clock in the configuration facade and format
 * epoch-second timestamps as yyyy/MM/dd HH:mm:ss in the default locale.
 */
package app.channel3

import app.config2.GvpConfigFacade
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun currentDate() = Date(GvpConfigFacade.serverTimeMillis())

/**
 * A null date counts as not in the past.
 */
internal fun Date?.isInPast() = this?.before(currentDate()) ?: false

/**
 * E.g. 1234 with base 100 gives 1200; a negative value rounds toward zero, so -1234 gives -1200.
 */
fun Long.floorToMultiple(base: Int): Long {
    return this - (this % base)
}

internal fun Long.toDate() = Date(this * 1000L)

/**
 * Zero or negative seconds print "UNDEFINED" instead of a date.
 */
fun Long.formatTimestamp(): String {
    return this.takeIf { this > 0 }?.toDate()?.let { date ->
        SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(date)
    } ?: "UNDEFINED"
}

@JvmName("formatTimestampOf") fun formatTimestamp(seconds: Long): String = seconds.formatTimestamp()

/**
 * Integer division drops the sub-second part, so 1999 ms formats the same as 1000 ms.
 */
fun Long.formatMillis(): String {
    return (this / 1000).formatTimestamp()
}
