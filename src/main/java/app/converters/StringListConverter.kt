/*
 * Room stores a list of strings as a Gson JSON array.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StringListConverter {

    @JvmStatic
    @TypeConverter
    fun toStringList(value: String?): List<String> {
        // A NULL column and the text "null", which fromStringList writes for a null list, both
        // read back as an empty list.
        return if (value != null && value!="null") {
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(value, listType)
        } else {
            emptyList()
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromStringList(states: List<String>?): String {
        return Gson().toJson(states)
    }

}
