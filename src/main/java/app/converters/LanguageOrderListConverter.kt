/*
 * Room stores a list of LanguageOrder as a Gson JSON array and reads it back into a list.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.config.LanguageOrder

object LanguageOrderListConverter {

    @JvmStatic
    @TypeConverter
    fun fromLanguageOrders(languageOrders: List<LanguageOrder>?): String {
        return Gson().toJson(languageOrders)
    }

    @JvmStatic
    @TypeConverter
    fun toLanguageOrders(value: String?): List<LanguageOrder> {
        // Both a NULL column and the text "null", which fromLanguageOrders writes for a null list,
        // read back as an empty list rather than null.
        return if (value != null && value!="null") {
            val listType = object : TypeToken<List<LanguageOrder>>() {}.type
            Gson().fromJson(value, listType)
        } else {
            emptyList()
        }
    }
}
