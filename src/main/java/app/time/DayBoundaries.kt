package app.time

import java.util.Calendar

/**
 * The start (00:00:00.000, device time zone) of the day holding this time in milliseconds, so that
 * two such values differ by whole days.
 */
val Long.daysDivByMilliseconds: Long
    get() = Calendar.getInstance().apply {
        timeInMillis = this@daysDivByMilliseconds
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
