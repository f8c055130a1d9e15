package app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.UUID

/**
 * JSON helpers of the tracking code (Gson), and the install's device id it reports.
 */
object JsonUtils2 {

    private const val PREFS = "tracking_device"
    private const val KEY_UUID = "device_uuid"

    private val gson = Gson()

    /** The object as JSON text; null when it cannot be serialized. */
    @JvmStatic
    fun toJson(value: Any?): String? = try {
        gson.toJson(value)
    } catch (e: RuntimeException) {
        null
    }

    @JvmStatic
    fun toJsonTree(value: Any?): JsonElement = gson.toJsonTree(value)

    /** A random id made on first use and kept for the life of the install. */
    @JvmStatic
    fun getDeviceUuid(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_UUID, null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_UUID, uuid).apply()
        return uuid
    }
}
