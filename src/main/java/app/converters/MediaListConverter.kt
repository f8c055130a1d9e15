/*
 * Room stores a list of Media as Gson JSON text, and reading is lenient, turning missing, empty or
 * unparsable text into an empty list.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.Media

object MediaListConverter {

    @JvmStatic
    @TypeConverter
    fun toMediaList(value: String?): List<Media> {
        // NULL, "" and the text "null" written for a null list all skip parsing.
        return if (value != null && value.isNotEmpty() && value !="null") {
            val listType = object : TypeToken<List<Media>>() {}.type
            try {
                Gson().fromJson(value, listType)
            } catch (e: JsonSyntaxException) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromMediaList(medias: List<Media>?): String {
        return Gson().toJson(medias)
    }

}
