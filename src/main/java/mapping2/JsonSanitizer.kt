/*
 * Serializes with Gson, strips every (, ), ! and * character, and returns null on failure.
 */
package mapping2

import com.google.gson.Gson

object JsonSanitizer {
    fun toSanitizedJson(any: Any): String? {
        return try {
            val json = Gson().toJson(any)
            json.replace("[()!*]".toRegex(), "")
        } catch (e: Exception) {
            null
        }
    }
}
