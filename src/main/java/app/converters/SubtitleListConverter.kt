/*
 * Room stores a list of Subtitle as Gson JSON text and parses it back with a list type token.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.Subtitle

object SubtitleListConverter {

    @JvmStatic
    @TypeConverter
    fun fromSubtitleList(medias: List<Subtitle>?): String {
        return Gson().toJson(medias)
    }

    @JvmStatic
    @TypeConverter
    fun toSubtitleList(value: String?): List<Subtitle> {
        // Both a NULL column and the text "null" written for a null list become an empty list
        // instead of null.
        return if (value != null && value!="null") {
            val listType = object : TypeToken<List<Subtitle>>() {}.type
            Gson().fromJson(value, listType)
        } else {
            emptyList()
        }
    }

}
