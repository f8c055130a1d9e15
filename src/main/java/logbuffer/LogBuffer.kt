/*
 * Collects log output in memory as a Log2 sink. Each entry is prefixed with a UTC ISO-style
 * timestamp and its level and ends with a newline. takeLines drains the buffer, and every access
 * is synchronized on the instance so appends and drains do not interleave.
 */
package logbuffer

import com.melvero.mca.playerlib.Log2
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class LogBuffer : Log2.LogSink {
    private var buffer = ""
    /**
     * SimpleDateFormat is not thread-safe, but it is only used inside the synchronized append.
     */
    private val dateFormat: DateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun getTimestamp(): String {
        return dateFormat.format(Date())
    }

    @Synchronized
    override fun append(
        message: String,
        logLevel: Log2.Level
    ) {
        buffer += "${getTimestamp()} $logLevel: $message\n"
    }

    // Removes and returns buffered text; above maxSize only the text before the first line break within maxSize is taken.
    @Synchronized
    fun takeLines(maxSize: Int = -1): String {
        // A maxSize of -1 means no limit, so the whole buffer is taken.
        val linebreak = if (maxSize != -1 && buffer.length > maxSize) {
            val substring = buffer.substring(0, maxSize)
            val linebreakAt = substring.indexOf("\n")
            if (linebreakAt == -1) {
                // With no line break inside the first maxSize characters, everything is taken
                // anyway.
                buffer.length - 1
            } else {
                linebreakAt
            }
        } else {
            buffer.length - 1
        }

        // A full take keeps the trailing newline, while a partial take drops the break itself. For
        // example, "a\nbb\n" with maxSize 3 returns "a" and leaves "bb\n". An empty buffer returns
        // an empty string.
        return if (linebreak == buffer.length - 1) {
            buffer.also { buffer = "" }
        } else {
            buffer.substring(0, linebreak).also {
                buffer = buffer.substring(linebreak + 1)
            }
        }
    }

    @Synchronized
    fun length() = buffer.length
}
