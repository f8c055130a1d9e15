/*
 * Room stores a Distributor column as Gson JSON text.
 */
package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.app.Distributor

object DistributorConverter {

    @JvmStatic
    @TypeConverter
    fun toDistributor(value: String): Distributor? {
        val listType = object : TypeToken<Distributor>() {}.type
        // The text "null", which fromDistributor writes for a null distributor, parses back to
        // null; malformed JSON makes Gson throw.
        return Gson().fromJson(value, listType)
    }

    @JvmStatic
    @TypeConverter
    fun fromDistributor(distributor: Distributor?): String {
        return Gson().toJson(distributor)
    }
}
