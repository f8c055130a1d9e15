/*
 * Room stores a Date as epoch milliseconds from Date.time, and null passes through unchanged both
 * ways.
 */
package app.converters

import androidx.room.TypeConverter
import java.util.Date

object DateConverter {

    @JvmStatic
    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @JvmStatic
    @TypeConverter
    fun toLong(value: Date?): Long? {
        return value?.time
    }
}
