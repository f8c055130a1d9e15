/*
 * Room stores a DataRemote.LanguageDataRemote column as Gson JSON text and reads it back through a
 * type token.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.app.DataRemote

object LanguageDataRemoteConverter {

    @JvmStatic
    @TypeConverter
    fun toLanguageDataRemote(value: String?): DataRemote.LanguageDataRemote? {
        // A NULL column yields null, and the text "null", which fromLanguageDataRemote writes for
        // a null language, also parses to null.
        return if (value != null) {
            val listType = object : TypeToken<DataRemote.LanguageDataRemote>() {}.type
            Gson().fromJson(value, listType)
        } else {
            null
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromLanguageDataRemote(language: DataRemote.LanguageDataRemote?): String {
        return Gson().toJson(language)
    }
}
