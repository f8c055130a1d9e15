/*
 * Room stores a MovieType column as its integer value, writes UNKNOWN's value for null, and
 * decodes through MovieType.fromInt.
 */
package app.converters

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.MovieType

object MovieTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toInt(type: MovieType?): Int {
        return type?.value ?: MovieType.UNKNOWN.value
    }

    @JvmStatic
    @TypeConverter
    fun fromInt(value: Int): MovieType {
        return MovieType.fromInt(value)
    }
}
