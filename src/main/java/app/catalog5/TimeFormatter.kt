/*
 * Renders a Long, converted by toDate(), as a default-locale "HH:mm" or "dd MMM HH:mm" string.
 */
package app.catalog5

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Time formatting utilities.
 */
object TimeFormatter {
    fun Long.formatTime(): String {
        // A fresh formatter per call keeps SimpleDateFormat instances unshared between threads.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return timeFormat.format(this.toDate())
    }

    fun Long.formatDateTime(): String {
        val dateFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())
        return dateFormat.format(this.toDate())
    }
}
