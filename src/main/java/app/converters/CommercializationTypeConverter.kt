/*
 * Room stores a CommercializationType column as its integer value, and writes UNKNOWN's value when
 * the type is null.
 */
package app.converters

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.CommercializationType

object CommercializationTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toInt(type: CommercializationType?): Int {
        return type?.value ?: CommercializationType.UNKNOWN.value
    }

    @JvmStatic
    @TypeConverter
    fun fromInt(value: Int): CommercializationType {
        // Decoding, including codes that match no type, is left to CommercializationType.fromInt.
        return CommercializationType.fromInt(value)
    }
}
