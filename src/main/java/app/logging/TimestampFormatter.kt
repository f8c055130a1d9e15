/*
 * Formats an epoch-seconds count as the bracketed raw value followed by a locale-formatted date,
 * time and zone offset.
 */
package app.logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatEpochSeconds(timeInSeconds: Long): String {
    // Negative input skips date formatting and yields an empty DATE[] marker after the raw value.
    return if (timeInSeconds < 0) {
        "[${timeInSeconds}] DATE[]"
    } else {
        "[${timeInSeconds}] ${
            SimpleDateFormat("'Date' yyyy-MM-dd  'Time' HH:mm:ss Z", Locale.getDefault())
                .format(Date(1000L * timeInSeconds))
        }"
    }
}
