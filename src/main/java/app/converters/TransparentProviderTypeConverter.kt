/*
 * Room stores a TransparentProviderType column as its integer value, writes UNKNOWN's value for
 * null, and decodes through TransparentProviderType.fromInt.
 */
package app.converters

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.TransparentProviderType

object TransparentProviderTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toInt(type: TransparentProviderType?): Int {
        return type?.value ?: TransparentProviderType.UNKNOWN.value
    }

    @JvmStatic
    @TypeConverter
    fun fromInt(value: Int): TransparentProviderType {
        return TransparentProviderType.fromInt(value)
    }
}
