/*
 * Implements SessionStore on a private shared-preferences file and also keeps a device UUID. Each
 * write uses its own editor and is saved with apply(), so it does not wait for the disk.
 */
package app.infinity

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsSessionStore(context: Context) : SessionStore {

    private val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    override fun setContextId(context: String) {
        writeString(PREF_CONTEXT_ID, context)
    }

    /**
     * The last active id is the current wall-clock time in milliseconds.
     */
    override fun updateLastActiveId() {
        writeLong(PREF_LAST_ACTIVE_ID, System.currentTimeMillis())
    }

    override fun getLastActiveId() = readLong(PREF_LAST_ACTIVE_ID)

    fun getDeviceUuid() = readString(PREF_DEVICE_UUID)

    fun setDeviceUuid(deviceUUID: String) {
        writeString(PREF_DEVICE_UUID, deviceUUID)
    }

    private fun writeLong(key: String, time: Long) {
        prefs.edit().putLong(key, time).apply()
    }

    private fun writeString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * A missing long reads as -1 and a missing string reads as null, so an unset value can be told
     * apart from a saved one.
     */
    private fun readLong(key: String) = prefs.getLong(key, -1)

    private fun readString(key: String) = prefs.getString(key, null)

    companion object {
        private const val PREF_NAME = "youbora_infinity"
        private const val PREF_LAST_ACTIVE_ID = "last_active_id"
        private const val PREF_CONTEXT_ID = "context_id"
        private const val PREF_DEVICE_UUID = "device_uuid"
    }
}
