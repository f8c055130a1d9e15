/*
 * Extension functions that put nullable values into a Bundle only when they are non-null, and
 * convert a Bundle to JSON or to a string map, with toJson recursing into nested Bundles.
 */
package app.bundle

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

fun Bundle.putBooleanIfNotNull(key: String, value: Boolean?) {
	if (value != null) putBoolean(key, value)
}

fun Bundle.putDoubleIfNotNull(key: String, value: Double?) {
	if (value != null) putDouble(key, value)
}

fun Bundle.putIntIfNotNull(key: String, value: Int?) {
	if (value != null) putInt(key, value)
}

fun Bundle.putLongIfNotNull(key: String, value: Long?) {
	if (value != null) putLong(key, value)
}

fun Bundle.putBundleIfNotNull(key: String, value: Bundle?) {
	if (value != null) putBundle(key, value)
}

fun Bundle.putIntegerArrayListIfNotNull(key: String, value: ArrayList<Int>?) {
	if (value != null) putIntegerArrayList(key, value)
}

fun Bundle.putStringIfNotNull(key: String, value: String?) {
	if (value != null) putString(key, value)
}

fun Bundle.putStringArrayListIfNotNull(key: String, value: ArrayList<String>?) {
	if (value != null) putStringArrayList(key, value)
}

fun Bundle.toJson(): JSONObject {
	val obj = JSONObject()
	// Keys mapped to null are filtered out before conversion, so they never appear in the JSON.
	keySet()
		.filter { get(it) != null }
		.forEach { key ->
			var value = get(key)
			if (value != null) {
				when (value) {
					is Bundle -> value = value.toJson()
					is Map<*, *> -> value = JSONObject(value)
					is List<*> -> value = JSONArray(value)
					else -> if (value.javaClass.isArray) {
						// wraps the array in an object so that JSONObject turns it into a JSONArray
						val map = HashMap<String, Any>()
						map["k"] = value
						// The "k" key is only a carrier whose array is read straight back, so an
						// IntArray of 1 and 2 ends up stored as the JSONArray [1,2].
						value = JSONObject(map.toMap()).getJSONArray("k")
					}
				}
			}
			obj.put(key, value)
		}
	return obj
}

/**
 * Entries whose getString result is null are skipped, and the pairs are collected into a HashMap.
 */
fun Bundle.toStringMap(): Map<String, String> =
	keySet()
		.mapNotNull { key -> getString(key)?.let { key to it } }
		.toMap(HashMap())
