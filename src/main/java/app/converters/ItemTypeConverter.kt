/*
 * Room stores an ItemType column as its integer value, writes NONE's value for null, and decodes
 * through ItemType.fromInt.
 */
package app.converters

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.ItemType

object ItemTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toInt(type: ItemType?): Int {
        return type?.value ?: ItemType.NONE.value
    }

    @JvmStatic
    @TypeConverter
    fun fromInt(value: Int): ItemType {
        return ItemType.fromInt(value)
    }
}
