/*
 * Room stores a DataRemote.VideoDataRemote column as Gson JSON text and reads it back through a
 * type token.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.app.DataRemote

object VideoDataRemoteConverter {

    @JvmStatic
    @TypeConverter
    fun fromVideoDataRemote(language: DataRemote.VideoDataRemote?): String {
        return Gson().toJson(language)
    }

    @JvmStatic
    @TypeConverter
    fun toVideoDataRemote(value: String?): DataRemote.VideoDataRemote? {
        // A NULL column yields null, and the text "null", which fromVideoDataRemote writes for a
        // null value, also parses to null.
        return if (value != null) {
            val listType = object : TypeToken<DataRemote.VideoDataRemote>() {}.type
            Gson().fromJson(value, listType)
        } else {
            null
        }
    }
}
