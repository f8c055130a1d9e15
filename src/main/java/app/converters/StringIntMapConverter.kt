/*
 * Room stores a String-to-Int map as an org.json JSON object with one key per entry.
 */
package app.converters

import androidx.room.TypeConverter
import org.json.JSONObject

class StringIntMapConverter {

    @TypeConverter
    fun toJson(map: HashMap<String, Int>?): String {
        val jsonObject = JSONObject()
        // A null map is written as "{}", so it reads back as an empty map, not null.
        map?.forEach { (key, value) -> jsonObject.put(key, value) }
        return jsonObject.toString()
    }

    @TypeConverter
    fun fromJson(json: String?): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        if (!json.isNullOrEmpty()) {
            val jsonObject = JSONObject(json)
            // A value that cannot be read as an int makes getInt throw JSONException.
            jsonObject.keys().forEach { key ->
                map[key] = jsonObject.getInt(key)
            }
        }
        return map
    }
}
