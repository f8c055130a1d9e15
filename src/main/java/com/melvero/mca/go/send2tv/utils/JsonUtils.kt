/*
 * Reads fields with fallbacks. optString gives an empty string for a missing key, and getInt
 * returns DEFAULT_INT (-1) when the key is missing or not numeric.
 */
package com.melvero.mca.go.send2tv.utils

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    var DEFAULT_STR = "UNKNOWN"
    var DEFAULT_INT = -1
    var DEFAULT_LONG = -1L

    fun getString(jsonObject: JSONObject, key: String?): String {
        return jsonObject.optString(key)
    }

    fun getInt(jsonObject: JSONObject, key: String?): Int {
        return try {
            jsonObject.getInt(key)
        } catch (e: JSONException) {
            DEFAULT_INT
        }
    }
}
